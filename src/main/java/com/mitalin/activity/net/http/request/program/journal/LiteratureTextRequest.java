/*
 * Requests the body text of one literature article, with the article and user identifiers in the
 * URL and no body.
 */
package com.mitalin.activity.net.http.request.program.journal;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.journal.LiteratureTextResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 轻阅读文章正文请求
 *
 */
public class LiteratureTextRequest extends BaseRequest<LiteratureTextResponse> {

    String mSeq;
    String mUserSeq;

    public LiteratureTextRequest(Context pContext, String seq, String userSeq) {
        super(pContext);
        mSeq = seq;
        mUserSeq = userSeq;
    }

    @Override
    protected String getUrl() {
        // For seq "a1" and userSeq "u1" the URL is host + "/Literature/a1/Text?userSeq=u1". Values
        // are inserted without URL encoding.
        return WebConfig.getHost() + String.format("/Literature/%s/Text?userSeq=%s", mSeq, mUserSeq);
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }
}
