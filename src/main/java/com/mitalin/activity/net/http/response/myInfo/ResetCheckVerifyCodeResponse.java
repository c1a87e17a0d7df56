/*
 * Reset verification-code check reply that declares no fields of its own.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ResetCheckVerifyCodeResponse extends BaseResponse{

	private static final long serialVersionUID = -276043437688357690L;

}
