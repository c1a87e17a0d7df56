/*
 * Reset verification-code request reply that declares no fields of its own.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ResetVerifyCodeResponse extends BaseResponse{


	private static final long serialVersionUID = -8466897135632436047L;

}
