/*
 * Fans-list reply whose data holds WatchUser entries, the same type the watch-list reply uses.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.http.entity.WatchUser;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class MyFansListResponse extends BaseResponse {
	
	/**
	 * 粉丝列表
	 */
	public List<WatchUser> data;

}
