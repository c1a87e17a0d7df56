/*
 * Requests random user recommendations with no body. The user seq and the count both go into the
 * query string. The count is 4 by default, or whatever the second constructor sets.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.RecommendUserResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class RecommendUserRequest extends BaseRequest<RecommendUserResponse>{

	private String mUserSeq;
	private int mCount = 4;
	
	public RecommendUserRequest(Context context, String userSeq) {
		super(context);
		this.mUserSeq = userSeq;
	}
	
	public RecommendUserRequest(Context context, String userSeq, int count) {
		this(context, userSeq);
		this.mCount = count;
	}
	
	@Override
	protected String getUrl() {
		// User "12" with count 6 gives the host plus "/Recommand/RandomUser?userSeq=12&count=6".
		return String.format(WebConfig.getHost() + "/Recommand/RandomUser?userSeq=%s&count=%s", mUserSeq, mCount);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
