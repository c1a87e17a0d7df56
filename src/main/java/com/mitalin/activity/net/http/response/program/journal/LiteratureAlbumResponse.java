/*
 * Album reply type that adds nothing beyond the fields of BaseResponse.
 */
package com.mitalin.activity.net.http.response.program.journal;

import com.mitalin.activity.net.http.response.BaseResponse;

public class LiteratureAlbumResponse extends BaseResponse {

}
