/*
 * Asks for a password reset on the fixed path "/User/PasswordReset". The mail string is sent as
 * the entire body in UTF-8 plain text, not wrapped in JSON, and nothing is added to the URL.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.PasswordResetResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class PasswordResetRequest extends BaseRequest<PasswordResetResponse> {
	
	String mMail;

	public PasswordResetRequest(Context context, String mail) {
		super(context);
		mMail = mail;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost()
				+ String.format("/User/PasswordReset");
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity entity = null;
		try {
			// If the charset were rejected, the stack trace is printed and a null entity is
			// returned.
			entity = new StringEntity(mMail, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
