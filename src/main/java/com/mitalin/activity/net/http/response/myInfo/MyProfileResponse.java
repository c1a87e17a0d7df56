/*
 * Profile reply whose data holds a Profile aggregate of account, certification and stats details.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class MyProfileResponse extends BaseResponse{

	private static final long serialVersionUID = -7934971493351984677L;
	
	public Profile data;

}
