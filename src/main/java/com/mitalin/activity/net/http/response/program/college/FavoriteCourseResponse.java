/*
 * Extends BaseResponse with a single String in data and a fixed serialVersionUID.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class FavoriteCourseResponse extends BaseResponse {
	
	private static final long serialVersionUID = 6843518582631293942L;
	
	public String data;
}
