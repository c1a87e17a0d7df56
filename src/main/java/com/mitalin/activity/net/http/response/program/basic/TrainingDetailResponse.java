/*
 * Extends BaseResponse with a single TrainingDetail in data.
 */
package com.mitalin.activity.net.http.response.program.basic;

import com.mitalin.activity.net.http.response.BaseResponse;

public class TrainingDetailResponse extends BaseResponse {

	public TrainingDetail data;
   
}
