/*
 * Posts a comment on a peer circle entry and expects a SuccessResponse: the user and entry seqs
 * form the path, and the text is sent as a content parameter added to the base parameters rather
 * than as an entity.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class CommentPeerCircleRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mPeercircleSeq;
	
	/**
	 * Holds only the comment text, which the constructor fills and getParams reads.
	 */
	CommentRequestEntity mEntity = new CommentRequestEntity();
	
	public CommentPeerCircleRequest(Context context, String userSeq,
	        String peercircleSeq,String content) {
		super(context);
		mUserSeq = userSeq;
		mPeercircleSeq = peercircleSeq;
		mEntity.content = content;
	}

	@Override
	protected String getUrl() {
		// E.g. user 5 and entry 8 give host + /5/Peercicle/8/Comment.
		return String.format(WebConfig.getHost() + "/%s/Peercicle/%s/Comment", mUserSeq, mPeercircleSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected Map<String, String> getParams() {
		// Starts from the base class map so its parameters are kept, then adds content alongside
		// them.
		Map<String, String> p = super.getParams();
		p.put("content", mEntity.content);
		return p;
	}
	
	static class CommentRequestEntity {
		public String content;
	}
}
