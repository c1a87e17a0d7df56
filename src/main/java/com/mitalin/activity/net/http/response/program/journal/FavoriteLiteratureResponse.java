/*
 * Holds the server's reply to a favorite-literature call, with its result as one string in data.
 */
package com.mitalin.activity.net.http.response.program.journal;

import com.mitalin.activity.net.http.response.BaseResponse;

public class FavoriteLiteratureResponse extends BaseResponse {

	private static final long serialVersionUID = -4381141024800401981L;
	
	public String data;
}
