/*
 * Fetches the users watched by a user from "/myself/watch/users", carrying the user sequence and
 * an optional page in the query string with no body. It matches the experts request in shape and
 * response type and differs only in its path.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.MyWatchUserListResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class MyWatchUserListRequest extends
		BaseRequest<MyWatchUserListResponse> {

	String mUserSeq;
	String mPage;

	public MyWatchUserListRequest(Context context, String userSeq, String page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		// A null page sends only userSeq; any other page string, such as "1", is appended as
		// "&page=1".
		if (mPage != null) {
			return WebConfig.getHost()
					+ String.format("/myself/watch/users?userSeq=%s&page=%s",
							mUserSeq, mPage);
		} else {
			return WebConfig.getHost()
					+ String.format("/myself/watch/users?userSeq=%s", mUserSeq);
		}
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
