/*
 * Checks a verification code for one phone number: the number goes into the URL path and the code
 * itself is the whole request body.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.CheckVerificationCodeResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class CheckVerificationCodeRequest extends BaseRequest<CheckVerificationCodeResponse> {
	String mPhoneNum;
	String mVerificationCode;

	public CheckVerificationCodeRequest(Context activity, String phoneNum, String verificationCode) {
		super(activity);
		mPhoneNum = phoneNum;
		mVerificationCode = verificationCode;
		this.mPayloadType = "text/plain";
	}

	@Override
	protected String getUrl() {
		// For phone 12345 this gives host + "/Regist/12345/ValidateVerifyCode".
		return String.format("%s/Regist/%s/ValidateVerifyCode", WebConfig.getHost(), mPhoneNum);
	}

	@Override
	protected HttpEntity getEntity() {
		HttpEntity entity = null;
		try {
			// If building the entity fails, null is returned and post sends the getParams map
			// instead of the code.
			entity = new StringEntity(mVerificationCode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
