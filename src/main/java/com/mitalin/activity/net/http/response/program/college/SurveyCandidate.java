/*
 * Serializable choice within the candidate list of a SurveyItem; its Boolean flags may be null,
 * and unboxing a null one throws NullPointerException.
 */
package com.mitalin.activity.net.http.response.program.college;

import java.io.Serializable;

public class SurveyCandidate implements Serializable{
	
	private static final long serialVersionUID = -2968049313440363675L;
	
	public String id;
	public String title;
	public Boolean correct;//选项正确性
	public String label;//选项原始内容
	public Boolean editable;//是否可编辑

}
