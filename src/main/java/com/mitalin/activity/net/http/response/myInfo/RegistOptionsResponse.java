/*
 * Registration-options reply whose data holds the Options lists that OptionsUtil searches.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class RegistOptionsResponse extends BaseResponse{

	private static final long serialVersionUID = 4564335811357646707L;
	/**
	 * 服务端返回数据
	 */
	public Options data;

}
