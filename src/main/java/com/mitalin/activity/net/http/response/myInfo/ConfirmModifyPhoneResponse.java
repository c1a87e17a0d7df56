/*
 * Phone-change confirmation reply that declares no fields of its own.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ConfirmModifyPhoneResponse extends BaseResponse{

	private static final long serialVersionUID = -4868621340183120851L;

}
