/*
 * Builds a request that likes a literature article, with the article and user identifiers carried
 * only in the URL and no body.
 */
package com.mitalin.activity.net.http.request.program.journal;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.journal.LikeLiteratureResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class LikeLiteratureRequest extends BaseRequest<LikeLiteratureResponse> {

    String mSeq;
    String mUserSeq;

    public LikeLiteratureRequest(Context pContext, String seq, String userSeq) {
        super(pContext);
        mSeq = seq;
        mUserSeq = userSeq;
    }
    
    @Override
    protected String getUrl() {
        // For seq "a1" and userSeq "u1" the URL is host + "/Literature/a1/Like?userSeq=u1". Values
        // are not URL-encoded, and a null value appears as "null".
        return WebConfig.getHost() + String.format("/Literature/%s/Like?userSeq=%s", mSeq, mUserSeq);
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }
}
