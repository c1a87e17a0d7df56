/*
 * Requests the colleges a user has signed up for. The reply decodes into the same CollegesResponse
 * that CollegesRequest uses, and only the /CollegeSign path differs.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.CollegesResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class CollegeSignedRequest extends BaseRequest<CollegesResponse> {
    String mUserSeq;

    public CollegeSignedRequest(Context context, String userSeq) {
        super(context);
        this.mUserSeq = userSeq;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // The user id is appended as given, so userSeq 7 yields /CollegeSign?userSeq=7 and null
        // yields the text null.
        sb.append("/CollegeSign?userSeq=");
        sb.append(mUserSeq);
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }
}
