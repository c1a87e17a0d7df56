/*
 * Groups the pre and after survey questions as SurveyItem lists next to their answers, whose
 * element type is the entity nested in PreSurveyAnswerRequest, so one class describes answers for
 * both request and response.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.request.program.college.PreSurveyAnswerRequest;

import java.io.Serializable;
import java.util.List;

public class AfterSurveyDetail implements Serializable {
	private static final long serialVersionUID = -7427801359325896451L;
	public List<SurveyItem> PRE;//课前答题
	public List<SurveyItem> AFTER;//课后答题
	public List<PreSurveyAnswerRequest.PreSurveyAnswerEntity> PRE_ANSWER;
	public List<PreSurveyAnswerRequest.PreSurveyAnswerEntity> AFTER_ANSWER;
	
}
