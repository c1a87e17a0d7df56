/*
 * Fetches the circle subfields from a fixed URL, sending categorySeq and userSeq as request
 * parameters beside OSVersion; there is no body.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SubfieldResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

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
	 * Its values go out as parameters beside OSVersion; null ones are left out.
	 */
	SubfieldRequestEntity mEntity;

	public SubfieldRequest(Context activity) {
		super(activity);
		// This constructor leaves both categorySeq and userSeq null.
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

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = super.getParams();
		// Both keys are put whether or not their values are null, so the one-argument constructor
		// sends two null-valued entries.
		map.put("categorySeq", mEntity.categorySeq);
		map.put("userSeq", mEntity.userSeq);
		return map;
	}
}
