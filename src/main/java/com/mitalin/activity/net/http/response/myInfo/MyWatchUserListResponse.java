/*
 * Watch-list reply whose data holds WatchUser entries, the same type the fans-list reply uses.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.http.entity.WatchUser;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class MyWatchUserListResponse extends BaseResponse {
	
	/**
	 * 关注列表
	 */
	public List<WatchUser> data;

}
