/*
 * Reply that carries the literature list as LiteratureListItem entries in data.
 */
package com.mitalin.activity.net.http.response.program.journal;

import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class LiteratureListResponse extends BaseResponse {

	public List<LiteratureListItem> data;
}
