/*
 * Extends BaseResponse and declares no members of its own.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

public class LikeCourseResponse extends BaseResponse {
}
