/*
 * Fetches the experts a user watches from "/myself/watch/experts", with the user sequence and an
 * optional page in the query string and no body. Replies parse as MyWatchUserListResponse, the
 * same type as the watched-users and nickname-search requests.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.MyWatchUserListResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class MyWatchExpertListRequest extends
		BaseRequest<MyWatchUserListResponse> {

	String mUserSeq;
	String mPage;

	public MyWatchExpertListRequest(Context context, String userSeq, String page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		// A null page omits the parameter. For example, userSeq "8" with page "3" gives
		// "/myself/watch/experts?userSeq=8&page=3".
		if (mPage != null) {
			return WebConfig.getHost()
					+ String.format("/myself/watch/experts?userSeq=%s&page=%s",
							mUserSeq, mPage);
		} else {
			return WebConfig.getHost()
					+ String.format("/myself/watch/experts?userSeq=%s",
							mUserSeq);
		}
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
