/*
 * Generic reply whose data is an untyped Object, usable for any payload.
 */
package com.mitalin.activity.net.http.response;

public class SuccessResponse extends BaseResponse {
	
	private static final long serialVersionUID = 731830523822870468L;
	
	public Object data;

}
