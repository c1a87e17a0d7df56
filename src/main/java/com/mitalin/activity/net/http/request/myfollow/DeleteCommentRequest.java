/*
 * Deletes a comment from a peer circle entry and expects a SuccessResponse; all three ids go in
 * the path and this class supplies no body.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class DeleteCommentRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mPeercircleSeq;
	private String mCommentSeq;

	public DeleteCommentRequest(Context context, String userSeq,
			String peercircleSeq, String commentSeq) {
		super(context);
		mUserSeq = userSeq;
		mPeercircleSeq = peercircleSeq;
		mCommentSeq = commentSeq;
	}

	@Override
	protected String getUrl() {
		// E.g. user 5, entry 8 and comment 21 give host + /5/Peercicle/8/Comment/21, the same path
		// that LikeCommentRequest extends with /Like.
		return String.format(
				WebConfig.getHost()
						+ "/%s/Peercicle/%s/Comment/%s",
						mUserSeq, mPeercircleSeq, mCommentSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
