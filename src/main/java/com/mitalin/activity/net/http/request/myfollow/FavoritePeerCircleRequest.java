/*
 * Adds an item to a user's favorites and expects a SuccessResponse: the user seq forms the path,
 * and the body is the FavoriteRequestEntity serialized to JSON with article seq, author seq and
 * module. The four-argument constructor keeps the default module, and the five-argument one chains
 * to it and then replaces the module.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class FavoritePeerCircleRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;

	FavoriteRequestEntity mEntity = new FavoriteRequestEntity();

	public FavoritePeerCircleRequest(Context context, String userSeq, String articleSeq, String authorSeq) {
		super(context);
		mUserSeq = userSeq;
		mEntity.articleSeq = articleSeq;
		mEntity.authorSeq = authorSeq;
	}

	public FavoritePeerCircleRequest(Context context, String userSeq,
			String articleSeq, String authorSeq, String module) {
		this(context,userSeq,articleSeq,authorSeq);
		// Runs after the chained constructor, so the caller's module, even null, replaces the
		// PEERCICLE default.
		mEntity.module = module;
	}

	@Override
	protected String getUrl() {
		return String.format(WebConfig.getHost() + "/%s/Favorite", mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity s = null;
		try {
			// The entity's public fields become the JSON body; on an encoding failure the error is
			// printed and null is returned.
			s = new StringEntity(JSON.toJSONString(mEntity));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	static class FavoriteRequestEntity {
		public String articleSeq;
		public String authorSeq;
		public String module = ModuleCode.PEERCICLE;
	}
}
