/*
 * Extends BaseResponse and adds no members, so it carries only what BaseResponse defines.
 */
package com.mitalin.activity.net.http.response.program;

import com.mitalin.activity.net.http.response.BaseResponse;

public class AfterSurveyViewPointResponse extends BaseResponse {

}
