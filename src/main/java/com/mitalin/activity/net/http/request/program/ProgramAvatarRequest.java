package com.mitalin.activity.net.http.request.program;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.ProgramAvatarResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class ProgramAvatarRequest extends BaseRequest<ProgramAvatarResponse>{
	
	String mSeq;

	public ProgramAvatarRequest(Context context, String seq) {
		super(context);
		mSeq = seq;
	}

	@Override
	protected String getUrl() {
		// The college seq is the only input: seq 3 gives "/College/3/Cover" on the host, with no
		// user parameter and no body.
		return WebConfig.getHost() + String.format("/College/%s/Cover", mSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
