/*
 * Requests the college list for a user with no body; CollegeSignedRequest decodes the same
 * response type from another path.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.CollegesResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class CollegesRequest extends BaseRequest<CollegesResponse> {
	String mUserSeq;

	public CollegesRequest(Context context, String userSeq) {
		super(context);
		this.mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(WebConfig.getHost());
		// StringBuilder appends a null userSeq as the text null.
		sb.append("/College?userSeq=");
		sb.append(mUserSeq);
		return sb.toString();
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
