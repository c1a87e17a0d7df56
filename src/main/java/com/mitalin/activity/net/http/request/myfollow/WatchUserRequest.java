/*
 * Lists the users a given user watches, one page at a time. The user seq and the page number both
 * go into the query string, and no body is supplied.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.WatchUserResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class WatchUserRequest extends BaseRequest<WatchUserResponse>{

	private String mUserSeq;
	private int mPage = 1;
	
	public WatchUserRequest(Context context, String userSeq, int page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		// User "5" on page 2 gives "/myself/watch/users?userSeq=5&page=2" after the host.
		return String.format(WebConfig.getHost() + "/myself/watch/users?userSeq=%s&page=%s", mUserSeq, mPage);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
