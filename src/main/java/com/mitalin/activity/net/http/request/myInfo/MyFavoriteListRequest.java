/*
 * Fetches a user's favorites, placing the user sequence as the first path segment rather than as a
 * query parameter, with an optional page and no body.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.MyFavoriteListResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class MyFavoriteListRequest extends BaseRequest<MyFavoriteListResponse> {
	
	String mUserSeq;
	String mPage;

	public MyFavoriteListRequest(Context context, String userSeq, String page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		if(mPage != null){
		// For userSeq "8" and page "2" the path is "/8/Favorite?page=2"; a null page gives
		// "/8/Favorite".
		return WebConfig.getHost() + String.format("/%s/Favorite?page=%s", mUserSeq, mPage);
		}else{
		return WebConfig.getHost() + String.format("/%s/Favorite", mUserSeq);
		}
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
