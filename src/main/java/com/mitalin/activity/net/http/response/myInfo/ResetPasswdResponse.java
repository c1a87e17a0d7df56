/*
 * Password-reset reply with only the inherited code, message and extraData.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ResetPasswdResponse extends BaseResponse{

	private static final long serialVersionUID = -479906637571232835L;

}
