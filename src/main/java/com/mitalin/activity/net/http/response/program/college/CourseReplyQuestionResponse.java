/*
 * Adds only a fixed serialVersionUID to BaseResponse.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class CourseReplyQuestionResponse extends BaseResponse {
	
	private static final long serialVersionUID = -3906755217907762803L;

}
