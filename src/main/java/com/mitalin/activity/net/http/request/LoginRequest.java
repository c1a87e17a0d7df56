/*
 * Logs in by sending the user name and password to host + "/Login" as a body; it has no extra
 * parameters.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.LoginResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class LoginRequest extends BaseRequest<LoginResponse> {
	static final String mPath = "/Login";
	LoginRequestEntity mEntity;

	public LoginRequest(Context activity, String userName, String passwd) {
		super(activity);
		mEntity = new LoginRequestEntity();
		mEntity.username = userName;
		mEntity.password = passwd;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost() + mPath;
	}

	@Override
	protected HttpEntity getEntity() {
		// The body is JSON of username and password, in UTF-8.
		HttpEntity entity = null;
		try {
			// The two-argument StringEntity marks the body as text/plain with the given charset,
			// and post adopts that as the content type.
			entity = new StringEntity(JSON.toJSONString(mEntity), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Its public fields are what fastjson writes, so renaming them changes the JSON keys the
	 * server receives.
	 */
	static class LoginRequestEntity {
		public String username;
		public String password;
	}
}
