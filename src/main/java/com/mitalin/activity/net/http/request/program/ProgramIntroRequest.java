package com.mitalin.activity.net.http.request.program;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.ProgramIntroResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 获取主题介绍请求
 *
 */
public class ProgramIntroRequest extends BaseRequest<ProgramIntroResponse>{
	
	String mSeq;

	public ProgramIntroRequest(Context context, String seq) {
		super(context);
		mSeq = seq;
	}

	@Override
	protected String getUrl() {
		// The college seq is the only input: seq 3 gives "/College/3/Introduce" on the host, and
		// no body entity is supplied.
		return WebConfig.getHost() + String.format("/College/%s/Introduce", mSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
