/*
 * Login reply whose data field holds the returned UserInfo object.
 */
package com.mitalin.activity.net.http.response;

import com.mitalin.activity.http.entity.UserInfo;

public class LoginResponse extends BaseResponse {
	
	private static final long serialVersionUID = 5990007395588286213L;
	
	public UserInfo data;

}
