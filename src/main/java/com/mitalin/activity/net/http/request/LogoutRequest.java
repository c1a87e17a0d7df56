/*
 * Logs out by sending the push registration details, with the app version filled in, as a UTF-8
 * JSON body to host + "/Logout".
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.push.PushEntity;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class LogoutRequest extends BaseRequest<SuccessResponse> {
	PushEntity mPushEntity;

	public LogoutRequest(Context activity, PushEntity pushEntity) {
		super(activity);
		mPushEntity = pushEntity;
		// Writes the version into the caller's own PushEntity, so that object is changed; a null
		// pushEntity throws here.
		mPushEntity.setAppVersion(BaseFragmentActivity.getVersion(activity));
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost() + "/Logout";
	}

	@Override
	protected HttpEntity getEntity() {
		HttpEntity entity = null;
		try {
			// If building the entity fails, null is returned and post sends the getParams map
			// instead of the push details.
			entity = new StringEntity(JSON.toJSONString(mPushEntity), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
}
