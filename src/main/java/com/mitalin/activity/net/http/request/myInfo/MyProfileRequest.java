/*
 * Fetches one user's profile by passing the user sequence as the only query parameter, with no
 * body.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 接口地址/myself/profile
 *
 */
public class MyProfileRequest extends BaseRequest<MyProfileResponse> {

	String mUserSeq;
	
	public MyProfileRequest(Context context, String userSeq) {
		super(context);
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		// The value is concatenated directly, so for userSeq "8" the URL ends with
		// "/myself/profile?userSeq=8".
		return WebConfig.getHost()
				+ "/myself/profile?userSeq="+mUserSeq;
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
	
}
