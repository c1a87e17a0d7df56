/*
 * Submits reading progress for a viewpoint. The viewpoint identifier forms the path, userSeq and
 * length go into the query string, and the progress string is sent as the raw body.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointProgressResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 提交进度请求
 * 
 */
public class ViewPointProgressRequest extends BaseRequest<ViewPointProgressResponse> {

    String mSeq;
    String mLength;
    String mProgress;
    String mUserSeq;
    
    public ViewPointProgressRequest(Context pContext, String seq, String length, String progress, String userSeq) {
        super(pContext);

        mSeq = seq;
        mLength = length;
        mProgress = progress;
        mUserSeq = userSeq;
    }
    
    @Override
    protected String getUrl() {
        // The placeholders take mSeq, mUserSeq and mLength in that order, which is not the
        // constructor's order. With seq "v1", userSeq "u1" and length "300" the URL is host +
        // "/Viewpoint/v1/Progress?userSeq=u1&length=300".
        return WebConfig.getHost() + String.format("/Viewpoint/%s/Progress?userSeq=%s&length=%s", mSeq, mUserSeq, mLength);
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity result = null;
        try {
            // This StringEntity uses the library's default charset. A null progress throws
            // IllegalArgumentException, which this block does not catch, while an encoding failure
            // yields a null body.
            result = new StringEntity(mProgress);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
