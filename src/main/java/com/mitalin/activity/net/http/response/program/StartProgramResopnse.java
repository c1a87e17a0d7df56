/*
 * Extends BaseResponse with three String fields that have package-private access.
 */
package com.mitalin.activity.net.http.response.program;

import com.mitalin.activity.net.http.response.BaseResponse;

public class StartProgramResopnse extends BaseResponse {
	String id;
	String tag;
	String value;
}
