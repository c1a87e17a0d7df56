/*
 * Sends a single watch-for target for one user, with both values placed in the query string of
 * "/myself/watch/for" and no request body.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class WatchForUserRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mWatchFor;

	public WatchForUserRequest(Context context, String userSeq, String watchFor) {
		super(context);
		this.mUserSeq = userSeq;
		this.mWatchFor = watchFor;
	}

	@Override
	protected String getUrl() {
		// Values are inserted as given, so userSeq "12" and watchFor "34" give
		// "/myself/watch/for?userSeq=12&watchFor=34" after the host.
		return String.format(
				WebConfig.getHost() + "/myself/watch/for?userSeq=%s&watchFor=%s",
				mUserSeq, mWatchFor);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
