/*
 * Extends BaseResponse with no fields or methods added.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class PreSurveyAnswerResponse extends BaseResponse {
}
