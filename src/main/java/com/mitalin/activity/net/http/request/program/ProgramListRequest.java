/*
 * Fetches the college list from the fixed "/College" path, with no body. The user seq is not put
 * into the URL; getParams adds it to the base class's parameter map instead.
 */
package com.mitalin.activity.net.http.request.program;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.ProgramListResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class ProgramListRequest extends BaseRequest<ProgramListResponse>{
	
	static final String path = "/College";
	String mUserSeq;

	public ProgramListRequest(Context context, String userSeq) {
		super(context);
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost() + path;
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// The base map is added to rather than replaced, so any parameters it already holds stay
		// alongside userSeq.
		Map<String, String> map = super.getParams();
		map.put("userSeq", mUserSeq);
		return map;
	}

	

}
