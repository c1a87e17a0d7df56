/*
 * Extends BaseResponse with no data field, only a fixed serialVersionUID.
 */
package com.mitalin.activity.net.http.response.program.basic;

import com.mitalin.activity.net.http.response.BaseResponse;

public class TrainingDetailAnswerResponse extends BaseResponse {
	private static final long serialVersionUID = -4074949716290563084L;

}
