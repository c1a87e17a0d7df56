/*
 * Asks for a verification code for one phone number, which appears only in the URL path: host +
 * "/Regist/" + number. There is no body, so only OSVersion goes out as a parameter.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.GetVerificationCodeResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class GetVerificationCodeRequest extends
		BaseRequest<GetVerificationCodeResponse> {
	public static class GetVerificationCodeEntity {
		
		public GetVerificationCodeEntity() {
		}
		public String mPhoneNum;
	}
	static final String path = "/Regist";
	
	GetVerificationCodeEntity mEntity;

	public GetVerificationCodeRequest(Context activity, String phoneNum) {
		super(activity);
		mEntity = new GetVerificationCodeEntity();
		mEntity.mPhoneNum = phoneNum;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost() + path + "/" + mEntity.mPhoneNum;
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
