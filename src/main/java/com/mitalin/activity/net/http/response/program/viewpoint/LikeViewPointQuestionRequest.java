/*
 * Sends a like for one question under a viewpoint; the three constructor values are formatted into
 * the URL path and query, and the request carries no body entity.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class LikeViewPointQuestionRequest extends BaseRequest<LikeViewPointQuestionResponse> {
	
	String mViewPointSeq;
	String mSeq; // 提问Seq
	String mUserSeq;
	
	
	public LikeViewPointQuestionRequest(Context context, String viewPointSeq, String seq, String userSeq) {
		super(context);
		mViewPointSeq = viewPointSeq;
		mSeq = seq;
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		// For example, viewpoint 5, question 9 and user 3 give
		// /Viewpoint/5/Question/9/Like?userSeq=3 after the host.
		return WebConfig.getHost() + String.format("/Viewpoint/%s/Question/%s/Like?userSeq=%s", mViewPointSeq,  mSeq, mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
