/*
 * Starts a phone change for a user: the user sequence fills the
 * "/User/{userSeq}/PhoneModification" path and the new number is sent as the raw UTF-8 body.
 * Unlike ConfirmModifyPhoneRequest, which sends the number to "/User/{userSeq}/Phone" with a
 * verification code, this request carries no code.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.PhoneModificationResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class PhoneModificationRequest extends BaseRequest<PhoneModificationResponse> {

	String mPhoneNum;
	String mUserSeq;

	public PhoneModificationRequest(Context context, String phoneNum, String userSeq) {
		super(context);
		mPhoneNum = phoneNum;
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		// For userSeq "5" the path after the host is "/User/5/PhoneModification".
		return WebConfig.getHost()
				+ String.format("/User/%s/PhoneModification", mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity entity = null;
		try {
			entity = new StringEntity(mPhoneNum, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
