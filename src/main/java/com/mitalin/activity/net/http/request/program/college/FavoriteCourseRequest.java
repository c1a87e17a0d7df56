/*
 * Works on a user's favorites in two ways. Without a favorite seq, it targets /{user}/Favorite
 * with a JSON body naming the module and article. With a favorite seq, it targets
 * /{user}/Favorite/{favoriteSeq} with no body. getUrl and getEntity branch on the same null check,
 * so URL and body always match.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.response.program.college.FavoriteCourseResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class FavoriteCourseRequest extends BaseRequest<FavoriteCourseResponse> {

	FavoriteCourseEntity mEntity;
	String mUserSeq;
	String mFavoriteSeq;

	public FavoriteCourseRequest(Context context, String userSeq,
			String articleSeq, String favoriteSeq) {
		super(context);
		mEntity = new FavoriteCourseEntity();
		// Module is always ModuleCode.COURSE for this request; only articleSeq varies.
		mEntity.module = ModuleCode.COURSE;
		mEntity.articleSeq = articleSeq;
		mUserSeq = userSeq;
		mFavoriteSeq = favoriteSeq;
	}

	class FavoriteCourseEntity {
		public String module;
		public String articleSeq;
	}

	@Override
	protected String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(WebConfig.getHost());
		if (mFavoriteSeq == null) {
			sb.append(String.format("/%s/Favorite", mUserSeq));
		} else {
			// E.g. user 7 and favorite 3 give /7/Favorite/3, and getEntity then returns null.
			sb.append(String.format("/%s/Favorite/%s", mUserSeq, mFavoriteSeq));
		}
		return sb.toString();
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity se = null;
		if (mFavoriteSeq == null) {
			try {
				// JSON object with module and articleSeq in the default charset, built only when
				// no favorite seq was given.
				se = new StringEntity(JSON.toJSONString(mEntity));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return se;
	}
}
