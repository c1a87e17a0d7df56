/*
 * Extends BaseResponse with a data list of WatchUser entries, the element type that
 * WatchUserResponse also uses.
 */
package com.mitalin.activity.net.http.response.myfollow;

import com.mitalin.activity.http.entity.WatchUser;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class FansListNoticeResponse extends BaseResponse {
	public List<WatchUser> data;
}
