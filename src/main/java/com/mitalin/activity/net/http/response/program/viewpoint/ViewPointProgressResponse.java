/*
 * Progress reply type that adds nothing beyond BaseResponse.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import com.mitalin.activity.net.http.response.BaseResponse;

public class ViewPointProgressResponse extends BaseResponse {

}
