/*
 * Extends BaseResponse and declares nothing except a fixed serialVersionUID.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class CourseWantQuestionResponse extends BaseResponse {
	private static final long serialVersionUID = 5831590752289924148L;
	
}
