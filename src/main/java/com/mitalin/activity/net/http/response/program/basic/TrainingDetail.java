/*
 * Serializable training detail whose candidateList holds Candidate elements, which are also
 * Serializable, so the nested list serializes if its List implementation does.
 */
package com.mitalin.activity.net.http.response.program.basic;

import java.io.Serializable;
import java.util.List;

public class TrainingDetail implements Serializable {
	public String introduce;
	public String question;
	public String videoId;
	public String answer;
	public String questionType;
	public List<Candidate> candidateList;
	public String favoriteSeq;
	public String answerExplain;//选项提示

}
