/*
 * Reply whose data field carries a list of SubfieldItem entries beside the inherited status
 * fields.
 */
package com.mitalin.activity.net.http.response;

import com.mitalin.activity.http.entity.SubfieldItem;

import java.util.List;

public class SubfieldResponse extends BaseResponse {
	
	private static final long serialVersionUID = 3209753922601221256L;
	
	public List<SubfieldItem> data;

}
