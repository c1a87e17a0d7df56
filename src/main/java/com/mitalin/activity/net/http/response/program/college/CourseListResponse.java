/*
 * Extends BaseResponse with package-private course fields; counts, progress and length are Strings
 * here, unlike the ints in CourseItem, so numeric use needs parsing.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class CourseListResponse extends BaseResponse {
	private static final long serialVersionUID = 6174310741051289084L;
	
	String seq;
	String name;
	String videoId;
	String visitCount;
	String likeCount;
	String hasNewAnswer;
	String progress;
	String length;

}
