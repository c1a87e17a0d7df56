/*
 * Extends BaseResponse without adding members.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class LikeCourseQuestionResponse extends BaseResponse {

}
