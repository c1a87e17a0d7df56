/*
 * Extends BaseResponse with a public data field holding a list of ProgramItem entries.
 */
package com.mitalin.activity.net.http.response.program;

import com.mitalin.activity.http.entity.ProgramItem;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class ProgramListResponse extends BaseResponse {
	public List<ProgramItem> data;
	
}
