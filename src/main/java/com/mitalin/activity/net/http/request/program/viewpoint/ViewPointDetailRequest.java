/*
 * Requests the detail of one viewpoint. The viewpoint identifier is appended to the URL path, the
 * user identifier is added to the parameter map, and there is no body.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetailResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 观点详情请求
 * 
 */
public class ViewPointDetailRequest extends BaseRequest<ViewPointDetailResponse> {

    String mSeq;
    String mUserSeq;

    public ViewPointDetailRequest(Context pContext, String seq, String userSeq) {
        super(pContext);
        mSeq = seq;
        mUserSeq = userSeq;
    }

    @Override
    protected String getUrl() {
        // This is plain concatenation, so a null mSeq gives host + "/Viewpoint/null".
        return WebConfig.getHost() + "/Viewpoint/" + mSeq;
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        // Adds userSeq in place to the superclass map, so that map has to accept put. The key is
        // added even when userSeq is null.
        Map<String, String> result = super.getParams();
        result.put("userSeq", mUserSeq);
        return result;
    }
}
