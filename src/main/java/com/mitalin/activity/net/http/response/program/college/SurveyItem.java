/*
 * Serializable survey question with its SurveyCandidate choices; multiple is a String and not a
 * boolean, so single or multiple choice is read from its text.
 */
package com.mitalin.activity.net.http.response.program.college;

import java.io.Serializable;
import java.util.List;

public class SurveyItem implements Serializable{

	private static final long serialVersionUID = -6906254623951042945L;

	public String type;
	public String id;
	public String title;
	public String label;
	public String answerExplain;
	public String multiple;//单选或多选
	public List<SurveyCandidate> candidate;
	
}
