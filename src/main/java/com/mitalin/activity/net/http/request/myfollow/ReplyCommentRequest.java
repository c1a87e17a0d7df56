/*
 * Sends a reply to a comment in a peer circle. The user, peer circle and comment seqs make up the
 * URL path. The reply text alone, encoded as UTF-8, is the request body.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 回复评论请求
 *
 */
public class ReplyCommentRequest extends BaseRequest<SuccessResponse>{

	private String mUserSeq;
	private String mPeercircleSeq;
	private String mCommentSeq;
	private String mContent;
	
	public ReplyCommentRequest(Context context, final String userSeq, String peercircleSeq, String commentSeq, String content) {
		super(context);
		mUserSeq = userSeq;
		mPeercircleSeq = peercircleSeq;
		mCommentSeq = commentSeq;
		mContent = content;
	}

	@Override
	protected String getUrl() {
		// Seqs "1", "2" and "3" give the host plus "/1/Peercicle/2/Comment/3/Reply".
		return String.format(WebConfig.getHost() + "/%s/Peercicle/%s/Comment/%s/Reply", mUserSeq, mPeercircleSeq, mCommentSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		// If UTF-8 is rejected, the exception is only printed and null is returned, so the request
		// then has no body.
		StringEntity entity = null;
		try {
			entity = new StringEntity(mContent, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
