/*
 * Extends BaseResponse with a public data field that carries a list of DefaultWatchUser entries.
 */
package com.mitalin.activity.net.http.response.myfollow;

import com.mitalin.activity.http.entity.DefaultWatchUser;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class DefaultWatchUserResponse extends BaseResponse {
	private static final long serialVersionUID = -1691445441994072457L;

	public List<DefaultWatchUser> data;
}
