/*
 * Dictionary reply whose data field holds a list of DicItem entries.
 */
package com.mitalin.activity.net.http.response;

import java.util.List;

public class DicResponse extends BaseResponse {
	
	public List<DicItem> data;
	
}
