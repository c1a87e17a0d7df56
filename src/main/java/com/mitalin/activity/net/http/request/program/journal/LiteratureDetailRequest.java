/*
 * Requests the detail of one literature article. The article identifier goes into the URL path,
 * the user identifier goes into the parameter map returned by getParams, and there is no body.
 */
package com.mitalin.activity.net.http.request.program.journal;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.journal.LiteratureDetailResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 轻阅读文章详情请求
 * 
 */
public class LiteratureDetailRequest extends BaseRequest<LiteratureDetailResponse> {

    String mUserSeq;

    /**
     * Public, so it can be read from outside the class after construction.
     */
    public String mSeq;

    public LiteratureDetailRequest(Context pContext, String userSeq, String seq) {
        super(pContext);
        mUserSeq = userSeq;
        mSeq = seq;
    }

    @Override
    protected String getUrl() {
        return WebConfig.getHost() + String.format("/Literature/%s", mSeq);
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        // Adds userSeq in place to the map the superclass returns, so that map has to accept put.
        // A null userSeq is still put, as a null value.
        Map<String, String> result = super.getParams();
        result.put("userSeq", mUserSeq);
        return result;
    }
}
