/*
 * Requests a dictionary by code, with the parent and a fixed zh-CN language as query parameters in
 * the URL.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.DicResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class DicRequest extends BaseRequest<DicResponse> {
	protected String mCode;
	protected String mParent;

	public DicRequest(Context activity, String code, String parent) {
		super(activity);
		mCode = code;
		// A null parent becomes empty, so code A gives host + "/Dict/A?parent=&language=zh-CN"
		// rather than parent=null.
		if (parent == null)
			mParent = "";
		else
			mParent = parent;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost()
				+ String.format("/Dict/%s?parent=%s&language=zh-CN", mCode, mParent);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
