/*
 * Version-check reply whose data field carries an AppVersion beside the inherited status fields.
 */
package com.mitalin.activity.net.http.response;

import com.mitalin.activity.http.entity.AppVersion;

public class CheckAppVersionResponse extends BaseResponse {

	private static final long serialVersionUID = -2062801797816312036L;
	
	public AppVersion data;

}
