/*
 * Reply that wraps one LiteratureDetail in data, next to the fields BaseResponse supplies.
 */
package com.mitalin.activity.net.http.response.program.journal;

import com.mitalin.activity.net.http.response.BaseResponse;

public class LiteratureDetailResponse extends BaseResponse {

	private static final long serialVersionUID = 899883159541297949L;
	
	public LiteratureDetail data;

}
