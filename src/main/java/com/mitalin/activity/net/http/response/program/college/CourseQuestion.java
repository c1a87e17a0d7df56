/*
 * Serializable course question with author details and an answerList; CourseQuestionAnswer has the
 * same fields without a list, so replies nest only one level deep.
 */
package com.mitalin.activity.net.http.response.program.college;

import java.io.Serializable;
import java.util.List;

public class CourseQuestion implements Serializable {
	
	private static final long serialVersionUID = 6642859877002499228L;
	
	public String seq;
	public String content;
	public String time;
	public String beenLike;
	public int  likeCount;
	public String authorSeq;
	public String authorName;
	public String isExpert;
	public String institution;
	public String isV;
    public List<CourseQuestionAnswer> answerList;

}
