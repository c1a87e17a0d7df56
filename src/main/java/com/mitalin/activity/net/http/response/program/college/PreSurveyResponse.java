/*
 * Extends BaseResponse and adds nothing to it.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class PreSurveyResponse extends BaseResponse {
}
