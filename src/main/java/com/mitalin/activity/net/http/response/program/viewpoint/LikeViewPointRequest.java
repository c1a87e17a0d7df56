/*
 * Sends a like for one viewpoint; the viewpoint and user sequence values are formatted into the
 * URL, and the request carries no body entity.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class LikeViewPointRequest extends BaseRequest<LikeViewPointResponse>{

	String mSeq; // 观点Seq
	String mUserSeq;
	
	public LikeViewPointRequest(Context context, String seq, String userSeq) {
		super(context);
		mSeq = seq;
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		// Viewpoint 7 and user 3 give the host followed by /Viewpoint/7/Like?userSeq=3.
		return WebConfig.getHost() + String.format("/Viewpoint/%s/Like?userSeq=%s", mSeq, mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
