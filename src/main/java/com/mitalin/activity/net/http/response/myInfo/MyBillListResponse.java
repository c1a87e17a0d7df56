/*
 * Bill reply. Despite the name, data is a single UserBill object and not a List.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.http.entity.UserBill;
import com.mitalin.activity.net.http.response.BaseResponse;

public class MyBillListResponse extends BaseResponse{

	private static final long serialVersionUID = 2840993290324388948L;
	
	public UserBill data;
	
	

}
