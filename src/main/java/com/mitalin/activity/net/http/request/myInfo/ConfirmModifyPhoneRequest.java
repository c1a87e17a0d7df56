/*
 * Confirms a phone change. The user sequence and verification code go into the
 * "/User/{userSeq}/Phone" URL, while the new number is the whole request body as plain UTF-8 text.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.ConfirmModifyPhoneResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 入参目标参数phone
 *
 */
public class ConfirmModifyPhoneRequest extends BaseRequest<ConfirmModifyPhoneResponse> {
	
	String mPhoneNum;
	String mUserSeq;
	String mVerifyCode;

	public ConfirmModifyPhoneRequest(Context context, String phoneNum, String userSeq,String verifyCode) {
		super(context);
		mPhoneNum = phoneNum;
		mUserSeq = userSeq;
		mVerifyCode = verifyCode;
	}

	@Override
	protected String getUrl() {
		// For userSeq "5" and verifyCode "1234", the path after the host is
		// "/User/5/Phone?verifyCode=1234".
		return WebConfig.getHost() + String.format("/User/%s/Phone?verifyCode=%s", mUserSeq,mVerifyCode);
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity entity = null;
		try {
			// The body is the raw number, not JSON. If the charset were rejected, the stack trace
			// is printed and null is returned as the entity.
			entity = new StringEntity(mPhoneNum,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return entity;
	}

}
