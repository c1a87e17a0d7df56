/*
 * Sends a reply to a question on a viewpoint. The viewpoint, question and user identifiers are
 * placed in the URL, and the reply text is sent as a UTF-8 body.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.ReplyViewPointQuestionResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ReplyViewPointQuestionRequest extends BaseRequest<ReplyViewPointQuestionResponse> {

    String mUserSeq;
    String mQuestionSeq;
    String mQuestion;
    String mViewPointSeq;
    
    public ReplyViewPointQuestionRequest(Context pContext, String userSeq, String questionSeq, String question, String viewPointSeq) {
        super(pContext);
        mUserSeq = userSeq;
        mQuestionSeq = questionSeq;
        mQuestion = question;
        mViewPointSeq = viewPointSeq;
    }

    @Override
    protected String getUrl() {
        // The placeholders take the arguments in a different order from the constructor:
        // viewPointSeq first, then questionSeq, then userSeq. With "v1", "q2" and "u3" the URL is
        // host + "/Viewpoint/v1/Question/q2/Reply?userSeq=u3".
        return WebConfig.getHost() + String.format("/Viewpoint/%s/Question/%s/Reply?userSeq=%s", mViewPointSeq, mQuestionSeq, mUserSeq);
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity result = null;
        try {
            // mQuestion holds the body text and is encoded as UTF-8 explicitly. A null value makes
            // StringEntity throw IllegalArgumentException, which is not caught here, while an
            // encoding failure leaves the body null.
            result = new StringEntity(mQuestion, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
