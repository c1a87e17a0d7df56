/*
 * Confirms a sign-up to one college by sending a key as the raw request body to
 * /College/{collegeSeq}?userSeq=..., not as JSON. The key is stored in the constructor and read
 * only when the base class asks for the entity.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.ConfirmCollegeSignResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ConfirmCollegeSignRequest extends BaseRequest<ConfirmCollegeSignResponse> {

    String mUserSeq;
    String mCollegeSeq;
    String mKey;

    public ConfirmCollegeSignRequest(Context context, String userSeq,
            String collegeSeq, String key) {
        super(context);
        mUserSeq = userSeq;
        mCollegeSeq = collegeSeq;
        mKey = key;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        sb.append(String.format("/College/%s?userSeq=%s", mCollegeSeq, mUserSeq));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity se = null;
        try {
            // Plain text body using the single-argument constructor's default charset. If that
            // charset is unsupported, the trace is printed and null is returned.
            se = new StringEntity(mKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return se;
    }
}
