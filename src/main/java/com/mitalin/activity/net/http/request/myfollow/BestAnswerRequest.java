/*
 * Asks the server to mark a comment as the best answer and expects a SuccessResponse; both ids
 * travel as query parameters and this class supplies no body.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class BestAnswerRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mCommentSeq;

	public BestAnswerRequest(Context context, String userSeq, String commentSeq) {
		super(context);
		mUserSeq = userSeq;
		mCommentSeq = commentSeq;
	}

	@Override
	protected String getUrl() {
		// E.g. user 5 and comment 12 yield host +
		// /peercircle/setBestAnswer?userSeq=5&commentSeq=12; a null id appears as the text null.
		return String.format(WebConfig.getHost() + "/peercircle/setBestAnswer?userSeq=%s&commentSeq=%s", mUserSeq,
		        mCommentSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
