/*
 * Builds a URL that clears the unread fans count for one user, e.g. userSeq "42" gives host +
 * "/notice/fans/unread/clear?userSeq=42"; a null userSeq is written as the text null.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 清空未读粉丝关注数
 */
public class ClearUnreadFansNoticeRequest extends BaseRequest<SuccessResponse> {
	private String mUserSeq;

	public ClearUnreadFansNoticeRequest(Context activity, String userSeq) {
		super(activity);
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		return String.format(WebConfig.getHost() + "/notice/fans/unread/clear?userSeq=%s", mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
