/*
 * Fetches the peer circle entries a user watches as a MyFollowPeerCircleResponse; the URL is
 * fixed, and getParams adds all inputs as parameters.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.MyFollowPeerCircleResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class MyFollowPeerCircleRequest extends BaseRequest<MyFollowPeerCircleResponse> {

	public MyFollowPeerCircleRequest(Context context, String userSeq, String seq, String count) {
		super(context);
		mUserSeq = userSeq;
		mCount = count;
		mSeq = seq;
	}

	String mUserSeq;
	String mSeq;
	String mCount;

	@Override
	protected String getUrl() {
		return WebConfig.getHost() + "/myself/watch/peercicles";
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected Map<String, String> getParams() {
		// seq and count are optional and left out when null, while userSeq is always put; e.g. a
		// null seq with count 20 adds only count=20 and userSeq.
		Map<String, String> m = super.getParams();
		if(mSeq != null)
			m.put("seq", mSeq);
		if(mCount != null)
			m.put("count", mCount);
		m.put("userSeq", mUserSeq);
		return m;
	}

}
