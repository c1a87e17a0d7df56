/*
 * User-info reply that declares nothing beyond the inherited code, message and extraData.
 */
package com.mitalin.activity.net.http.response;

public class GetUserInfoResponse extends BaseResponse {

}
