/*
 * Serializable reply to a CourseQuestion whose flags, such as beenLike, isExpert and isV, are
 * Strings and not booleans, so any test of them must compare text.
 */
package com.mitalin.activity.net.http.response.program.college;

import java.io.Serializable;

public class CourseQuestionAnswer implements Serializable{
	
	private static final long serialVersionUID = 6198647058927386417L;
	
	public String seq;
	public String content;
	public String time;
	public String beenLike;
	public int likeCount;
	public String authorSeq;
	public String authorName;
	public String isExpert;
	public String institution;
	public String isV;
	
}
