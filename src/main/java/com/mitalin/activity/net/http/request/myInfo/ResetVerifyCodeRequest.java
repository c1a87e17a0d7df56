/*
 * Requests a password-reset verification code by sending the name and phone as a JSON body to
 * "/User/ResetPasswordPhone/VerifyCode". ResetCheckVerifyCodeRequest uses the same path with query
 * parameters to check a code, and ResetPasswdRequest takes a code to set the new password.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.ResetVerifyCodeResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 发送重置密码验证码
 *
 */
public class ResetVerifyCodeRequest extends BaseRequest<ResetVerifyCodeResponse> {

	/**
	 * Created together with the request, so the constructor only fills its fields and getEntity
	 * never sees it null.
	 */
	ResetVerifyCodeEntity mEntity = new ResetVerifyCodeEntity();
	
	public ResetVerifyCodeRequest(Context context,String name, String phone) {
		super(context);
		mEntity.name = name;
		mEntity.phone = phone;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost()
				+ "/User/ResetPasswordPhone/VerifyCode";
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity entity = null;
		try {
			// The holder's two public fields become the JSON keys name and phone. An encoding
			// failure yields a null entity after printing the stack trace.
			entity = new StringEntity(JSON.toJSONString(mEntity), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

public class ResetVerifyCodeEntity{
	public String name;
	public String phone;

}
}
