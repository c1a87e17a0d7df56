/*
 * Checks a password-reset verification code by sending the phone and the code as query parameters
 * of "/User/ResetPasswordPhone/VerifyCode", with no body.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.ResetCheckVerifyCodeResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class ResetCheckVerifyCodeRequest extends BaseRequest<ResetCheckVerifyCodeResponse> {

	String mPhone;
	String mVerifyCode;

	public ResetCheckVerifyCodeRequest(Context context, String phone, String verifyCode) {
		super(context);
		mPhone = phone;
		mVerifyCode = verifyCode;
	}

	@Override
	protected String getUrl() {
		// ResetVerifyCodeRequest uses this same path with a JSON body instead; here both values
		// sit in the query string.
		return WebConfig.getHost()
				+ String.format("/User/ResetPasswordPhone/VerifyCode?phone=%s&verifyCode=%s",
						mPhone, mVerifyCode);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
