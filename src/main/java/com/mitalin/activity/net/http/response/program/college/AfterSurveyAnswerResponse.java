/*
 * Extends BaseResponse with one AfterSurveyDetail in data, which bundles both question sets and
 * both answer sets.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class AfterSurveyAnswerResponse extends BaseResponse {

	private static final long serialVersionUID = -8725843222280208822L;
	
	public AfterSurveyDetail data;

}
