/*
 * Requests the course list of one college with no body. The college and user are in the URL, and
 * an optional course seq is sent as a parameter. The two constructors differ only in whether that
 * course seq is set.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.CollegeCourseListResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class CollegeCourseListRequest extends BaseRequest<CollegeCourseListResponse> {

    String mSeq;

    String mCourseSeq;

    String mUserSeq;

    public CollegeCourseListRequest(Context context, String userSeq, String seq) {
        super(context);
        this.mUserSeq = userSeq;
        this.mSeq = seq;
    }

    public CollegeCourseListRequest(Context context, String userSeq, String seq, String courseSeq) {
        super(context);
        this.mUserSeq = userSeq;
        this.mSeq = seq;
        this.mCourseSeq = courseSeq;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // The segment after Course is fixed text, and userSeq travels in the query string, so
        // getParams does not add it. E.g. seq 5 and user 7 give
        // /College/5/Course/000001?userSeq=7.
        sb.append(String.format("/College/%s/Course/000001?userSeq=%s",
                mSeq, mUserSeq));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> mapParams = super.getParams();
        // Skipped when the two-argument constructor was used, leaving the base parameters
        // unchanged.
        if (mCourseSeq != null) {
            mapParams.put("courseSeq", mCourseSeq);
        }
        return mapParams;
    }
}
