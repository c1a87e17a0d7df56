/*
 * Submits a vote on a viewpoint. The viewpoint and user identifiers go into the URL, and the
 * standPoint string is sent as the raw body.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.VoteViewPointResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class VoteViewPointRequest extends BaseRequest<VoteViewPointResponse> {

    public static final String NAGETIVE = "000002";
    
    String mSeq;
    String mUserSeq;
    String mStandPoint;

    public VoteViewPointRequest(Context pContext, String seq, String userSeq, String standPoint) {
        super(pContext);
        mSeq = seq;
        mUserSeq = userSeq;
        mStandPoint = standPoint;
    }

    @Override
    protected String getUrl() {
        // For seq "v1" and userSeq "u1" the URL is host + "/Viewpoint/v1/Vote?userSeq=u1".
        return WebConfig.getHost() + String.format("/Viewpoint/%s/Vote?userSeq=%s", mSeq, mUserSeq);
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity result = null;
        try {
            // A null standPoint gives a null body instead of an exception from StringEntity. A
            // non-null one is encoded with the library's default charset, and an encoding failure
            // also yields null.
            if (mStandPoint != null) {
                result = new StringEntity(mStandPoint);
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
