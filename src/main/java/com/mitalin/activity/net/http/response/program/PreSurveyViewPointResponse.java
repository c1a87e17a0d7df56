/*
 * Extends BaseResponse without adding fields or methods of its own.
 */
package com.mitalin.activity.net.http.response.program;

import com.mitalin.activity.net.http.response.BaseResponse;

public class PreSurveyViewPointResponse extends BaseResponse {

}
