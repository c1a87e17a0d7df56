/*
 * Holds the reply to a favorite-viewpoint call, with its result as one string in data.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import com.mitalin.activity.net.http.response.BaseResponse;

public class FavoriteViewPointResponse extends BaseResponse {

	private static final long serialVersionUID = 6174739447360862433L;
	
	public String data;
}
