/*
 * Submits reading progress for a literature article. The article and user identifiers go into the
 * URL, and the progress string is sent as the raw body, not wrapped in JSON.
 */
package com.mitalin.activity.net.http.request.program.journal;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.journal.LiteratureProgressResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 提交进度请求
 *
 */
public class LiteratureProgressRequest extends BaseRequest<LiteratureProgressResponse> {

    String mSeq;
    String mUserSeq;

    String mProgress;

    public LiteratureProgressRequest(Context pContext, String seq, String userSeq, String progress) {
        super(pContext);
        mSeq = seq;
        mUserSeq = userSeq;
        mProgress = progress;
    }

    @Override
    protected String getUrl() {
        // For seq "a1" and userSeq "u1" the URL is host + "/Literature/a1/Progress?userSeq=u1".
        return WebConfig.getHost() + String.format("/Literature/%s/Progress?userSeq=%s", mSeq, mUserSeq);
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity result = null;
        try {
            // The single-argument constructor uses the library's default charset, and an encoding
            // failure prints the trace and leaves the body null. A null progress makes
            // StringEntity throw IllegalArgumentException, which is not caught here.
            result = new StringEntity(mProgress);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
