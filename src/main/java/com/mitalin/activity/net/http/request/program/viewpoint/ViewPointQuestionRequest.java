/*
 * Sends a question about a viewpoint, with the viewpoint and user identifiers in the URL and the
 * question text as a UTF-8 body. Unlike the progress requests, a null question is allowed and
 * simply produces no body.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointQuestionResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ViewPointQuestionRequest extends BaseRequest<ViewPointQuestionResponse> {

    String mSeq;
    String mQuestion;
    String mUserSeq;
    
    public ViewPointQuestionRequest(Context pContext, String seq, String question, String userSeq) {
        super(pContext);
        mSeq = seq;
        mQuestion = question;
        mUserSeq = userSeq;
    }

    @Override
    protected String getUrl() {
        // For seq "v1" and userSeq "u1" the URL is host + "/Viewpoint/v1/Question?userSeq=u1".
        return WebConfig.getHost() + String.format("/Viewpoint/%s/Question?userSeq=%s", mSeq, mUserSeq);
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity result = null;
        try {
            // The null check keeps null away from StringEntity, which would throw on it; the
            // method then returns null as the body.
            if (mQuestion != null) {
                result = new StringEntity(mQuestion, "utf-8");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
