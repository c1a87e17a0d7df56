/*
 * Completes a phone-based password reset. The verification code goes in the query string of
 * "/User/ResetPasswordPhone", while the name, phone and new password are packed into a
 * ResetPasswdEntity that getEntity serializes with fastjson into a UTF-8 JSON body.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.ResetPasswdResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ResetPasswdRequest extends BaseRequest<ResetPasswdResponse> {

	/**
	 * Kept out of the body; only the URL carries it.
	 */
	String mVerifyCode;

	ResetPasswdEntity mEntity;
	
	public ResetPasswdRequest(Context context, String verifyCode, String name, String phone,
			String password) {
		super(context);
		this.mVerifyCode = verifyCode;
		mEntity = new ResetPasswdEntity();
		mEntity.name = name;
		mEntity.phone = phone;
		mEntity.password = password;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost()
				+ String.format("/User/ResetPasswordPhone?verifyCode=%s", mVerifyCode);
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity entity = null;
		try {
			// Built on each call from mEntity, which the only constructor always fills. An
			// encoding failure prints the stack trace and returns null.
			entity = new StringEntity(JSON.toJSONString(mEntity), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Its public fields become the JSON keys name, phone and password.
	 */
	public class ResetPasswdEntity implements Serializable {
		private static final long serialVersionUID = -3150154748373227358L;
		public String name;
		public String phone;
		public String password;
	}
}
