/*
 * Reply that wraps one ViewPointDetail in data.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ViewPointDetailResponse extends BaseResponse {

	public ViewPointDetail data; 
}
