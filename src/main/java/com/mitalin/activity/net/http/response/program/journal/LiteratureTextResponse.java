/*
 * Reply that carries a literature text as one string in data.
 */
package com.mitalin.activity.net.http.response.program.journal;

import com.mitalin.activity.net.http.response.BaseResponse;

public class LiteratureTextResponse extends BaseResponse {

	public String data;
}
