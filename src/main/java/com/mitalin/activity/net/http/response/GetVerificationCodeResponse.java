/*
 * Verification-code request reply with no fields beyond the inherited status fields.
 */
package com.mitalin.activity.net.http.response;

public class GetVerificationCodeResponse extends BaseResponse {
	
	private static final long serialVersionUID = -4506445050345502378L;
	
}
