/*
 * Fetches one user's fan notice count as a FansCountNoticeResponse, using a single query
 * parameter.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.FansCountNoticeResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 取粉丝通知数量.
 * 
 */
public class FansCountNoticeRequest extends BaseRequest<FansCountNoticeResponse> {

	String mUserSeq;

	public FansCountNoticeRequest(Context context, String userSeq) {
		super(context);
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		// Only the path is formatted, then appended to the host; e.g. user 5 gives host +
		// /notice/fans/count?userSeq=5.
		return WebConfig.getHost()
				+ String.format("/notice/fans/count?userSeq=%s", mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
