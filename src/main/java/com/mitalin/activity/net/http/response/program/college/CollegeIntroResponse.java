/*
 * Extends BaseResponse with a single String payload in data and a fixed serialVersionUID.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class CollegeIntroResponse extends BaseResponse {

	private static final long serialVersionUID = -6971751648761056437L;
	
	public String data;
	
}
