/*
 * Extends BaseResponse with one CourseDetail in data and a fixed serialVersionUID.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class CourseDetailResponse extends BaseResponse {
	private static final long serialVersionUID = 4236751608522597591L;
	
	public CourseDetail data;

}
