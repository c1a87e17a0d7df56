/*
 * Reply that carries the viewpoint list as ViewPointItem entries in data.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class ViewPointListResponse extends BaseResponse {

	public List<ViewPointItem> data;
}
