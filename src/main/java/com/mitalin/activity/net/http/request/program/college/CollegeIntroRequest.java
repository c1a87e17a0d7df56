/*
 * Fetches one college's introduction from /College/{seq}/Introduce, with no body and no user
 * parameter.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.CollegeIntroResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class CollegeIntroRequest extends BaseRequest<CollegeIntroResponse> {

    /**
     * Public, so callers can change it before getUrl runs; the URL uses whatever value it holds at
     * that moment.
     */
    public String mCollegeSeq;

    public CollegeIntroRequest(Context context, String collegeSeq) {
        super(context);
        mCollegeSeq = collegeSeq;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        sb.append("/College/");
        sb.append(mCollegeSeq);
        sb.append("/Introduce");
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        // Null signals there is no body.
        return null;
    }
}
