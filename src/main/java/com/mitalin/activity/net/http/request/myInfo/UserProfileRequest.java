/*
 * Builds the request for one user's profile, answered as a MyProfileResponse: the profile owner's
 * seq goes in the path and the viewer's own seq goes in the myselfSeq query parameter.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class UserProfileRequest extends BaseRequest<MyProfileResponse> {

	/**
	 * Seq of the user whose profile is fetched; it fills the path segment after /User/Profile/.
	 */
	String mUserSeq;
	
	String  mMyselfSeq;
	
	public UserProfileRequest(Context context, String userSeq, String myselfSeq) {
		super(context);
		mUserSeq = userSeq;
		mMyselfSeq = myselfSeq;
	}

	@Override
	protected String getUrl() {
		// Only the path is formatted, then appended to the host; e.g. seqs 7 and 3 give host +
		// /User/Profile/7?myselfSeq=3.
		return new StringBuilder(String.valueOf(WebConfig.getHost())).append(String.format("/User/Profile/%s?myselfSeq=%s", mUserSeq, mMyselfSeq)).toString();
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
