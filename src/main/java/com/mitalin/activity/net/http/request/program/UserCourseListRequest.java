/*
 * A request typed to UserCourseListResponse that takes only a context. It returns null for both
 * its URL and its body, and it adds no parameters of its own.
 */
package com.mitalin.activity.net.http.request.program;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.UserCourseListResponse;

import org.apache.http.HttpEntity;

public class UserCourseListRequest extends BaseRequest<UserCourseListResponse>{

	public UserCourseListRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return null;
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
