/*
 * Sends an expert comment on a peer circle entry and expects a SuccessResponse: the user and entry
 * seqs go in the query string, and the text is added as a content parameter on top of the base
 * parameters.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class ExpertCommentRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mPeercircleSeq;
	
	/**
	 * Holds only the comment text; this nested class is separate from the one in
	 * CommentPeerCircleRequest.
	 */
	CommentRequestEntity mEntity = new CommentRequestEntity();
	
	public ExpertCommentRequest(Context context, String userSeq,
	        String peercircleSeq,String content) {
		super(context);
		mUserSeq = userSeq;
		mPeercircleSeq = peercircleSeq;
		mEntity.content = content;
	}

	@Override
	protected String getUrl() {
		// E.g. user 5 and entry 8 give host + /peercircle/expertComment?userSeq=5&seq=8.
		return String.format(WebConfig.getHost() + "/peercircle/expertComment?userSeq=%s&seq=%s", mUserSeq, mPeercircleSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> p = super.getParams();
		p.put("content", mEntity.content);
		return p;
	}
	
	static class CommentRequestEntity {
		public String content;
	}
}
