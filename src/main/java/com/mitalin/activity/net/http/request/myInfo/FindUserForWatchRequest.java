/*
 * Searches users by nickname on "/myself/watch/find" for a given user sequence, optionally for one
 * page. Every value goes in the query string and there is no body; replies parse as
 * MyWatchUserListResponse.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.MyWatchUserListResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class FindUserForWatchRequest extends BaseRequest<MyWatchUserListResponse> {

	String mNickname;
	String mUserSeq;
	String mPage;
	
	public FindUserForWatchRequest(Context context, String nickname, String userSeq, String page) {
		super(context);
		mNickname = nickname;
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		// A null page drops the page parameter altogether, while any non-null string, even an
		// empty one, is appended as "&page=" followed by that string.
		if(mPage != null ){
		return WebConfig.getHost()
				+ String.format("/myself/watch/find?nickname=%s&userSeq=%s&page=%s",
						mNickname,mUserSeq,mPage);
		}else{
			return WebConfig.getHost()
					+ String.format("/myself/watch/find?nickname=%s&userSeq=%s",
							mNickname,mUserSeq);
		}
		
	
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
