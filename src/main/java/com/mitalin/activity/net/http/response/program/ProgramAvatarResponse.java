/*
 * Extends BaseResponse with three package-private String fields, which only code in this package
 * can read.
 */
package com.mitalin.activity.net.http.response.program;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ProgramAvatarResponse extends BaseResponse {
	
	String id;
	String tag;
	String value;
	
}
