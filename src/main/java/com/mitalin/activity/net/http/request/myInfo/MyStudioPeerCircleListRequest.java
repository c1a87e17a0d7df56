/*
 * Lists peer circles for a user's studio. The URL is fixed, and the user sequence, an optional tag
 * filter and an optional page travel as entries in the map from getParams, with no body.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class MyStudioPeerCircleListRequest extends
		BaseRequest<PeerCircleResponse> { 
	String mUserSeq;
	String mTagMatch;
	String mPage;

	public MyStudioPeerCircleListRequest(Context context, String userSeq, String tagMatch,
			String page) { 
		super(context);
		mUserSeq = userSeq;
		mTagMatch = tagMatch;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost()
				+ String.format("/myself/studio/peercicles");
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("userSeq", mUserSeq);

		// A null tag or page leaves its key out of the map. The constructor's tagMatch is sent
		// under the key "tag".
		if (mTagMatch != null) {
			params.put("tag", mTagMatch);
		}
		if (mPage != null) {
			params.put("page", mPage);
		}
		return params;
	}

}
