/*
 * Extends BaseResponse and declares nothing further.
 */
package com.mitalin.activity.net.http.response.program;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ProgramIntroResponse extends BaseResponse {
	
}
