/*
 * Extends BaseResponse with a data field holding a list of PeercircleNotice entries.
 */
package com.mitalin.activity.net.http.response.myfollow;

import com.mitalin.activity.http.entity.PeercircleNotice;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class PeerCircleNoticeResponse extends BaseResponse {
	public List<PeercircleNotice> data;

}
