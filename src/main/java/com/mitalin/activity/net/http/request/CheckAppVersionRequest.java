/*
 * Builds a version-check URL from the host, the fixed app code mApp and the caller's version, e.g.
 * version 2.1 gives host + "/Appversion/000002/LATEST=2.1". There is no body, so post and put fall
 * back to the OSVersion parameter.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.CheckAppVersionResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class CheckAppVersionRequest extends BaseRequest<CheckAppVersionResponse> {
	String mApp = "000002";
	String mVersionNo;// 当前app的版本号

	public CheckAppVersionRequest(Context activity, String version) {
		super(activity);
		mVersionNo = version;
	}

	@Override
	protected String getUrl() {
		return String.format("%s/Appversion/%s/LATEST=%s", WebConfig.getHost(), mApp, mVersionNo);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
