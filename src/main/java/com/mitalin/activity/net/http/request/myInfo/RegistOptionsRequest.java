/*
 * Fetches registration options from the fixed path "/User/Regist/Options". It takes no input
 * beyond the context and sends no body, so every instance builds the same URL.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.RegistOptionsResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class RegistOptionsRequest extends BaseRequest<RegistOptionsResponse> {

	public RegistOptionsRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost()+ "/User/Regist/Options" ;
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
