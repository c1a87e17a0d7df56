/*
 * Searches institutions by name at a fixed URL, sending the name, an optional language and
 * OSVersion as request parameters rather than a body.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SearchInstitutionResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class SearchInstitutionRequest extends BaseRequest<SearchInstitutionResponse> {
	String mName;
	String mLanguage;

	public SearchInstitutionRequest(Context activity, String name) {
		super(activity);
		mName = name;
	}

	public SearchInstitutionRequest(Context activity, String name, String language) {
		this(activity, name);
		mLanguage = language;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost() + "/Search/Institution/Options";
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("name", mName);
		// The language key is added only when a language was given, but the name key is put even
		// when the name is null.
		if (mLanguage != null) {
			params.put("language", mLanguage);
		}
		return params;
	}
}
