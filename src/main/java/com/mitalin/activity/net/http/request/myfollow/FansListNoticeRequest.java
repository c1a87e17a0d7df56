/*
 * Fetches a user's fan notice list as a FansListNoticeResponse, optionally for one page.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.FansListNoticeResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 取粉丝通知列表.
 * 
 */
public class FansListNoticeRequest extends
		BaseRequest<FansListNoticeResponse> {

	String mUserSeq;
	String mPage;

	public FansListNoticeRequest(Context context,
			String userSeq, String page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {

				// A null page drops the page parameter entirely; e.g. user 5 with page 2 gives
				// host + /notice/fans/list?userSeq=5&page=2, and with a null page host +
				// /notice/fans/list?userSeq=5.
				return mPage != null ? WebConfig.getHost()
					+ String.format("/notice/fans/list?userSeq=%s&page=%s", mUserSeq,
					mPage) : WebConfig.getHost()
						+ String.format("/notice/fans/list?userSeq=%s", mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
