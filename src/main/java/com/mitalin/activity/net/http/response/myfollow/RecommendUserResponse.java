/*
 * Extends BaseResponse with a data field holding a list of RecommendUser entries and a fixed
 * serialVersionUID.
 */
package com.mitalin.activity.net.http.response.myfollow;

import com.mitalin.activity.http.entity.RecommendUser;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class RecommendUserResponse extends BaseResponse {

	private static final long serialVersionUID = -1691445441994072457L;

	public List<RecommendUser> data;

}
