/*
 * A thin subclass whose only addition is a public paramsToEntity that hands back the params' own
 * getEntity, including this package's multipart version.
 */
package com.mitalin.activity.net.http;

import org.apache.http.HttpEntity;

/**
 * The loopj 1.4.3 client, with paramsToEntity opened to callers.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    /**
     * The params' own entity, or null for null params.
     */
    public HttpEntity paramsToEntity(RequestParams params) {
        return params == null ? null : params.getEntity();
    }
}
