/*
 * Extends BaseResponse with an int count in data that stays 0 when never assigned.
 */
package com.mitalin.activity.net.http.response.myfollow;

import com.mitalin.activity.net.http.response.BaseResponse;

public class FansCountNoticeResponse extends BaseResponse {
	public int data;
	
}
