/*
 * Likes a peer circle entry and expects a SuccessResponse; the user and entry seqs form the path
 * and this class supplies no body.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class LikePeerCircleRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mPeercircleSeq;

	public LikePeerCircleRequest(Context context, String userSeq, String peercircleSeq) {
		super(context);
		mUserSeq = userSeq;
		mPeercircleSeq = peercircleSeq;
	}

	@Override
	protected String getUrl() {
		// E.g. user 5 and entry 8 give host + /5/Peercicle/8/Like.
		return String.format(WebConfig.getHost() + "/%s/Peercicle/%s/Like", mUserSeq, mPeercircleSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
