/*
 * Institution search reply whose results arrive as DicItem entries in data.
 */
package com.mitalin.activity.net.http.response;

import java.util.List;

public class SearchInstitutionResponse extends BaseResponse {
	
	private static final long serialVersionUID = 8373672126327748141L;
	
	public List<DicItem> data;

}
