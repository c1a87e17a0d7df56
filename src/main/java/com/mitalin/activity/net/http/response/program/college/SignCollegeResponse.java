/*
 * Extends BaseResponse without declaring any members.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class SignCollegeResponse extends BaseResponse {
}
