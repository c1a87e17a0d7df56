/*
 * Fetches the fans list for one user from "/myself/watch/fans", with the user sequence and an
 * optional page in the query string and no request body.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.MyFansListResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class MyFansListRequest extends BaseRequest<MyFansListResponse> {
	
	String mUserSeq;
	String mPage;

	public MyFansListRequest(Context context, String userSeq, String page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		// When page is null only userSeq is sent; otherwise page follows as a second parameter,
		// e.g. "?userSeq=8&page=2".
		if(mPage != null ){
		return WebConfig.getHost()
				+ String.format("/myself/watch/fans?userSeq=%s&page=%s", mUserSeq,mPage);
		}else{
			return WebConfig.getHost()
					+ String.format("/myself/watch/fans?userSeq=%s", mUserSeq);
		}
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
