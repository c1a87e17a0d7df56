/*
 * Extends BaseResponse with no fields beyond a fixed serialVersionUID.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ConfirmCollegeSignResponse extends BaseResponse {

	private static final long serialVersionUID = -845112928517330077L;

}
