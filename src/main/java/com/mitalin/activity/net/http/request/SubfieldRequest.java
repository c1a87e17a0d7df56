package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SubfieldResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 圈子分栏请求
 */
public class SubfieldRequest extends BaseRequest<SubfieldResponse> {
	static class SubfieldRequestEntity {
		public String userSeq;
		public String categorySeq;
	}
	/**
	 * With no entity and no getParams override, a call sends only the OSVersion parameter.
	 */
	SubfieldRequestEntity mEntity;

	/**
	 * Leaves both categorySeq and userSeq null.
	 */
	public SubfieldRequest(Context activity) {
		super(activity);
		mEntity = new SubfieldRequestEntity();
	}

	public SubfieldRequest(Context activity, String categorySeq, String userSeq) {
		super(activity);
		mEntity = new SubfieldRequestEntity();
		mEntity.categorySeq = categorySeq;
		mEntity.userSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost() +  "/peercircle/subfield";
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
