/*
 * Profile-completion reply whose data field holds a FinishUserInfo object.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class FinishUserInfoResponse extends BaseResponse{

	private static final long serialVersionUID = -6198689204455483978L;
	
	public FinishUserInfo data;

}
