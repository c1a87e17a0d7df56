/*
 * Extends BaseResponse and adds no members.
 */
package com.mitalin.activity.net.http.response.program;

import com.mitalin.activity.net.http.response.BaseResponse;

public class UserCourseListResponse extends BaseResponse {

}
