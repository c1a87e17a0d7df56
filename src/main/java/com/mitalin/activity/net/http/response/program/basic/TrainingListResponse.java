/*
 * Extends BaseResponse with a data list of TrainingItem entries.
 */
package com.mitalin.activity.net.http.response.program.basic;

import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class TrainingListResponse extends BaseResponse {
	
	public List<TrainingItem> data;

}
