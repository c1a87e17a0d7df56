/*
 * Extends BaseResponse with a data field holding a list of RecommendPpt entries, and fixes its own
 * serialVersionUID.
 */
package com.mitalin.activity.net.http.response.myfollow;

import com.mitalin.activity.http.entity.RecommendPpt;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class RecommendPptResponse  extends BaseResponse {
	private static final long serialVersionUID = -7503420605347983732L;

	public List<RecommendPpt> data;

}
