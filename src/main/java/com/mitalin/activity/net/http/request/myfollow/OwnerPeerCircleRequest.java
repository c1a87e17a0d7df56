/*
 * Fetches an owner's peer circle list for one post type as a PeerCircleResponse: the post type is
 * a path segment, and the owner, the viewer and an optional page are parameters.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 根据ownerSeq和postType获取圈子列表
 * 
 */
public class OwnerPeerCircleRequest extends BaseRequest<PeerCircleResponse> {

	String mOwnerSeq;
	String mUserSeq;
	String mPostType;
	String mPage;

	public OwnerPeerCircleRequest(Context context, String ownerSeq, String userSeq, String postType, String page) {
		super(context);
		mOwnerSeq = ownerSeq;
		mUserSeq = userSeq;
		mPostType = postType;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		// E.g. post type topic gives host + /myself/owner/peercicle/topic.
		return String.format(WebConfig.getHost() + "/myself/owner/peercicle/%s", mPostType);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> m = super.getParams();
		m.put("ownerSeq", mOwnerSeq);
		m.put("userSeq", mUserSeq);
		// The page is added only when non-null, so a null page sends no page parameter.
		if(null != mPage)
			 m.put("page", mPage);
		return m;
	}

}
