/*
 * Verification-code check reply that returns id, tag and value as top-level fields.
 */
package com.mitalin.activity.net.http.response;

public class CheckVerificationCodeResponse extends BaseResponse {
	
	public String id;
	public String tag;
	public String value;

}
