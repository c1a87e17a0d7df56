/*
 * Requests an expert lock on a peer circle entry and expects a SuccessResponse; the user and entry
 * seqs are its only inputs, and both go in the query string.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class ExpertLockRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mPeercircleSeq;

	public ExpertLockRequest(Context context, String userSeq, String peercircleSeq) {
		super(context);
		mUserSeq = userSeq;
		mPeercircleSeq = peercircleSeq;
	}

	@Override
	protected String getUrl() {
		// E.g. user 5 and entry 8 give host + /peercircle/expertLock?userSeq=5&seq=8.
		return String.format(WebConfig.getHost()+ "/peercircle/expertLock?userSeq=%s&seq=%s", mUserSeq, mPeercircleSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
