/*
 * Fetches a page of a user's default watched users as a DefaultWatchUserResponse; the user seq and
 * page number go in the query string.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.DefaultWatchUserResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class DefaultWatchUserRequest extends BaseRequest<DefaultWatchUserResponse> {

	public DefaultWatchUserRequest(Context context, String userSeq, int page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	private String mUserSeq;
	/**
	 * The constructor overwrites the initializer 1, so the caller's page is always used; e.g. page
	 * 2 formats as page=2.
	 */
	private int mPage = 1;

	@Override
	protected String getUrl() {
		return String.format(WebConfig.getHost() + "/myself/default/watch/users?userSeq=%s&page=%s", mUserSeq, mPage);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
