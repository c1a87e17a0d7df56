/*
 * Phone-modification reply that declares no fields of its own.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class PhoneModificationResponse extends BaseResponse{

	private static final long serialVersionUID = -8878428782023916150L;

}
