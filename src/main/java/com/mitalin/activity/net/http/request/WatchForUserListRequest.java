/*
 * Builds a request to "/myself/watch/forList" for one user sequence and a list of watch targets,
 * answered by a SuccessResponse. The same two values are supplied twice: as a RequestParams body
 * from getEntity, and as a string map from getParams, where the list is flattened into one
 * comma-separated value.
 */
package com.mitalin.activity.net.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.mitalin.activity.net.http.RequestParams;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;

public class WatchForUserListRequest extends BaseRequest<SuccessResponse> {
	
	private String mUserSeq;
	private ArrayList<String> mWatchFor;

	public WatchForUserListRequest(Context context, String userSeq, ArrayList<String> watchFor) {
		super(context);
		this.mUserSeq = userSeq;
		this.mWatchFor = watchFor;
	}
	
	@Override
	protected String getUrl() {
		return WebConfig.getHost() + "/myself/watch/forList";
	}

	@Override
	protected HttpEntity getEntity() {
		RequestParams params = new RequestParams();
		params.put("userSeq", mUserSeq);
		// A null or empty list leaves the watchFor key out entirely instead of sending an empty
		// value.
		if (mWatchFor != null && !mWatchFor.isEmpty()) {
			params.put("watchFor", mWatchFor);
		}
		return params.getEntity();
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("userSeq", mUserSeq);
		if (mWatchFor != null && !mWatchFor.isEmpty()) {
			// TextUtils.join puts a comma between elements, so ["3","7"] becomes "3,7", because
			// this map holds only strings.
			params.put("watchFor", TextUtils.join(",", mWatchFor));
		}
		return params;
	}

}
