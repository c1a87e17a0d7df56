/*
 * Extends BaseResponse with a data field holding one PeerCircleDetailItem rather than a list.
 */
package com.mitalin.activity.net.http.response.myfollow;

import com.mitalin.activity.http.entity.PeerCircleDetailItem;
import com.mitalin.activity.net.http.response.BaseResponse;

public class PeerCircleDetailResponse extends BaseResponse {
	
	public PeerCircleDetailItem data;

}
