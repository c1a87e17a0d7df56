/*
 * One answer to a viewpoint question. Its likeCount is a string, unlike the int in
 * ViewPointQuestionItem, so callers must parse it before doing any arithmetic.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import java.io.Serializable;

public class ViewPointQuestionAnswer implements Serializable {
	
	private static final long serialVersionUID = 2353364723991412707L;
	
	public String seq;
	public String content;	
	public String authorSeq;
	public String authorName;
	public String institution;
	public String isV;
	public String isExpert;
	public String likeCount;
	public String beenLike;
	public String time;
	
}
