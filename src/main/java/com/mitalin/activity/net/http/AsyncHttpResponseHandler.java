/*
 * Adds one success hook that can be overridden: the library's two-argument call is forwarded with
 * null headers, and the three-argument form falls back to the library's own posting. A subclass
 * that overrides it and skips super takes over delivery of every success reply.
 */
package com.mitalin.activity.net.http;

import org.apache.http.Header;

/**
 * The loopj 1.4.3 handler, whose 2xx path is routed through sendSuccessMessage(int, Header[],
 * String) so subclasses can take over the decoded body.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    /**
     * Called by 1.4.3 on the request thread for every reply below 300. 1.4.3 does not hand the reply
     * headers on, so headers is null.
     */
    @Override
    protected void sendSuccessMessage(int statusCode, String responseBody) {
        sendSuccessMessage(statusCode, null, responseBody);
    }

    /**
     * By default posts 1.4.3's success message (onSuccess on the handler's thread).
     */
    protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        super.sendSuccessMessage(statusCode, responseBody);
    }
}
