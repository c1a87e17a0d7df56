/*
 * One question under a viewpoint, with author and flag fields, an int like count, and answerList
 * holding its replies as ViewPointQuestionAnswer entries.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import java.io.Serializable;
import java.util.List;

public class ViewPointQuestionItem implements Serializable {	
	
	private static final long serialVersionUID = 3049402533434588714L;
	
	public String seq;
	public int likeCount;
	public String content;	
	public String authorSeq;
	public String authorName;
	public String institution;
	public String isV;
	public String isExpert;
	public String beenLike;
	public String time;
	public List<ViewPointQuestionAnswer> answerList;
}
