/*
 * Fetches random recommendations for a user. The user seq goes into the path, and the count is 4
 * unless the three-argument constructor overrides it.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.RecommendPptResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class RecommendPptRequest extends BaseRequest<RecommendPptResponse>{

	private String mUserSeq;
	private int mCount = 4;
	
	public RecommendPptRequest(Context context, String userSeq) {
		super(context);
		this.mUserSeq = userSeq;
	}
	
	public RecommendPptRequest(Context context, String userSeq, int count) {
		this(context, userSeq);
		this.mCount = count;
	}

	@Override
	protected String getUrl() {
		// For user "12" and the default count this gives the host plus
		// "/12/RandomRecommand?count=4".
		return String.format(WebConfig.getHost() + "/%s/RandomRecommand?count=%s", this.mUserSeq, this.mCount);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
