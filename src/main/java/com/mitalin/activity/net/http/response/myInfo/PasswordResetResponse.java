/*
 * Password-reset reply whose data field is a plain String.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class PasswordResetResponse extends BaseResponse{

	private static final long serialVersionUID = -5663872462068751870L;
	
	public String data;

}
