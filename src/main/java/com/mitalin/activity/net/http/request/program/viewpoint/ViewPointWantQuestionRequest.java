/*
 * Sends question content for a viewpoint to the same URL shape that ViewPointQuestionRequest
 * builds. The viewpoint and user identifiers go into the URL and the content is the UTF-8 body.
 * The constructor takes the user identifier first, then the viewpoint identifier, then the
 * content.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointWantQuestionResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ViewPointWantQuestionRequest extends BaseRequest<ViewPointWantQuestionResponse> {

    String mUserSeq;
    String mViewPointSeq;
    String mContent;

    public ViewPointWantQuestionRequest(Context pContext, String userSeq, String viewPointSeq, String content) {
        super(pContext);
        mUserSeq = userSeq;
        mViewPointSeq = viewPointSeq;
        mContent = content;
    }

    @Override
    protected String getUrl() {
        // The viewpoint goes first, in the path, and the user goes in the query: viewPointSeq "v1"
        // and userSeq "u1" give host + "/Viewpoint/v1/Question?userSeq=u1".
        return WebConfig.getHost() + String.format("/Viewpoint/%s/Question?userSeq=%s", mViewPointSeq, mUserSeq);
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity result = null;
        try {
            // Null content returns a null body instead of passing null to StringEntity, which
            // would throw.
            if (mContent != null) {
                result = new StringEntity(mContent, "utf-8");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
