/*
 * Adds nothing to PeerCircleResponse, so it inherits that class's data list of PeerCircleItem.
 */
package com.mitalin.activity.net.http.response.myfollow;

public class MyFollowPeerCircleResponse extends PeerCircleResponse {

}
