/*
 * Fetches one course's details with no body. College, a fixed type code and the course seq form
 * the path, and the user is passed through getParams instead of the query string.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.CourseDetailResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class CourseDetailRequest extends BaseRequest<CourseDetailResponse> {
    String mCollegeSeq;
    String mSeq;
    /**
     * Fixed type segment inserted between Course and the course seq.
     */
    String mType = "000001";
    String mUserSeq;

    public CourseDetailRequest(Context context, String collegeSeq, String seq, String userSeq) {
        super(context);
        this.mCollegeSeq = collegeSeq;
        this.mSeq = seq;
        this.mUserSeq = userSeq;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // E.g. college 5 and seq 9 give /College/5/Course/000001/9; there is no query string, so
        // userSeq appears only in the parameter map.
        sb.append(String.format("/College/%s/Course/%s/%s", mCollegeSeq, mType, mSeq));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> mapParams = super.getParams();
        mapParams.put("userSeq", mUserSeq);
        return mapParams;
    }
}
