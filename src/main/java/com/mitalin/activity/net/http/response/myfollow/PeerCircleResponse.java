/*
 * Extends BaseResponse with a data list of PeerCircleItem entries, which
 * MyFollowPeerCircleResponse inherits unchanged.
 */
package com.mitalin.activity.net.http.response.myfollow;

import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class PeerCircleResponse extends BaseResponse {
	
	public List<PeerCircleItem> data;

}
