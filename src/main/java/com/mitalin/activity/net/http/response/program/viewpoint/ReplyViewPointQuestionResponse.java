/*
 * Reply to answering a viewpoint question; it declares only a serialization version.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ReplyViewPointQuestionResponse extends BaseResponse {

	private static final long serialVersionUID = 1437254333784459449L;
}
