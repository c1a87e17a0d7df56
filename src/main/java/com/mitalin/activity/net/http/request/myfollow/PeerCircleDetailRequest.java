/*
 * Fetches the detail of one peer circle entry as a PeerCircleDetailResponse, with both ids in the
 * path and no body.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 取圈子详情.
 * 
 */
public class PeerCircleDetailRequest extends
		BaseRequest<PeerCircleDetailResponse> {

	String mUserSeq;
	String mPeerCircleSeq;

	public PeerCircleDetailRequest(Context context,
			String userSeq, String peerCircleSeq) {
		super(context);
		mUserSeq = userSeq;
		mPeerCircleSeq = peerCircleSeq;
	}

	@Override
	protected String getUrl() {
		// The viewer's seq comes first in the path; e.g. user 5 and entry 8 give host +
		// /peercircle/5/8.
		return WebConfig.getHost()
				+ String.format("/peercircle/%s/%s", mUserSeq, mPeerCircleSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
