/*
 * Starts a college program for a user by sending the activation code as the raw request body. The
 * college seq goes into the path. The user seq appears both in the query string and in the
 * getParams map.
 */
package com.mitalin.activity.net.http.request.program;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.StartProgramResopnse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class StartProgramRequest extends BaseRequest<StartProgramResopnse>{

	String mSeq;
	String mUserSeq;
	String mActivationCode;
	
	public StartProgramRequest(Context context, String seq, String userSeq, String activationCode) {
		super(context);
		mSeq = seq;
		mUserSeq = userSeq;
		mActivationCode = activationCode;
	}

	@Override
	protected String getUrl() {
		// The college seq sits in the path, seq 3 giving "/College/3", while userSeq travels in
		// the query, since a body leaves getParams unsent.
		return WebConfig.getHost() + String.format("/College/%s?userSeq=%s", mSeq, mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		// No charset is passed here, so the activation code is encoded with the library's default
		// charset instead of the UTF-8 the survey requests name. An encoding failure leaves the
		// body null.
		StringEntity entity = null;
		try {
			entity = new StringEntity(mActivationCode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	protected Map<String, String> getParams() {
		// Puts userSeq into the base map as a parameter as well, on top of the copy already in the
		// URL.
		Map<String, String> map = super.getParams();
		map.put("userSeq", mUserSeq);
		return map;
	}

}
