/*
 * Requests the viewpoint forenotice at a fixed URL. It takes nothing but the context, sends no
 * body and does not override getParams.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointForenoticeResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 观点预告请求
 * 
 */
public class ViewPointForenoticeRequest extends BaseRequest<ViewPointForenoticeResponse> {

    public ViewPointForenoticeRequest(Context pContext) {
        super(pContext);
    }

    @Override
    protected String getUrl() {
        return WebConfig.getHost() + "/ViewpointForenotice";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }
}
