/*
 * Extends BaseResponse with a data list of CourseItem entries, each of which is Serializable.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class CollegeCourseListResponse extends BaseResponse {

	private static final long serialVersionUID = -2510426560795664675L;
	
	public List<CourseItem> data;

}
