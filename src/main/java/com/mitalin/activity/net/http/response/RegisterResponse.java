/*
 * Registration reply with no fields beyond the inherited code, message and extraData.
 */
package com.mitalin.activity.net.http.response;

public class RegisterResponse extends BaseResponse {

}
