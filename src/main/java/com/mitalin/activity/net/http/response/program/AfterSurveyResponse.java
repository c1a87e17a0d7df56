/*
 * Extends BaseResponse without adding any fields or methods.
 */
package com.mitalin.activity.net.http.response.program;

import com.mitalin.activity.net.http.response.BaseResponse;

public class AfterSurveyResponse extends BaseResponse {
}
