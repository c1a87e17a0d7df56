/*
 * Registers a user: the phone number goes into the URL path and the whole RegisterEntity, phone
 * included, is sent as a UTF-8 JSON body.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.RegisterResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class RegisterRequest extends BaseRequest<RegisterResponse> {
	public static class RegisterEntity {
		public String phone;
		public String name;
		public String password;
		public String verifyCode;

		public RegisterEntity() {
		}
	}

	RegisterEntity mEntity;
	String mPhoneNum;

	public RegisterRequest(Context activity, RegisterEntity regInfo) {
		super(activity);
		// post and put replace this with the entity's own content type, so it is used only by
		// postWithContentType when no entity could be built.
		mPayloadType = "text/plain; charset=UTF-8";
		mEntity = regInfo;
		// The phone is read once here, while the body is serialized at send time, so changing
		// regInfo.phone later alters the body but not the URL.
		mPhoneNum = regInfo.phone;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost() + "/Regist/" + mPhoneNum;
	}

	@Override
	protected HttpEntity getEntity() {
		HttpEntity entity = null;
		try {
			entity = new StringEntity(JSON.toJSONString(mEntity), "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
