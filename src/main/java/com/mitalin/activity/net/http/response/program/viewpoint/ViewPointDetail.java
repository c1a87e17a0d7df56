/*
 * Serializable detail of one viewpoint: text fields, a vote list of standpoint counts, a question
 * list whose items carry their answers, and canAnswer, which stays false when unset.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import java.io.Serializable;
import java.util.List;

public class ViewPointDetail implements Serializable {

	private static final long serialVersionUID = 5746644228646667633L;
	
	public String videoId;
	public String topic;		
	public String introduce;
	public String preSurvey;
	public String afterSurvey;
	public List<ViewPointVoteItem> voteList;
	public List<ViewPointQuestionItem> questionList;
	public String favoriteSeq;
	
	public String createTime;
	public String userSeq;
	public String lecturer;
	public String region;
	public boolean canAnswer;
	
}
