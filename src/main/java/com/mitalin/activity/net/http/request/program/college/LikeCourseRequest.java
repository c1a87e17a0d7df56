/*
 * Sends a like for one course, with no body. The URL is built from college, a fixed type code,
 * course and user, mirroring LikeCourseQuestionRequest without the question segment.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.LikeCourseResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class LikeCourseRequest extends BaseRequest<LikeCourseResponse> {
    String mCollegeSeq;
    String mType;
    String mSeq;
    String mUserSeq;

    public LikeCourseRequest(Context context, String collegeSeq, String seq,
            String userSeq) {
        super(context);
        this.mCollegeSeq = collegeSeq;
        this.mType = "000001";
        this.mSeq = seq;
        this.mUserSeq = userSeq;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // E.g. college 5, seq 9 and user 7 give /College/5/Course/000001/9/Like?userSeq=7.
        sb.append(String.format("/College/%s/Course/%s/%s/Like?userSeq=%s",
                mCollegeSeq, mType, mSeq, mUserSeq));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        // userSeq is already in the query string; this also puts it into the base parameter map.
        Map<String, String> mapParams = super.getParams();
        mapParams.put("userSeq", mUserSeq);
        return mapParams;
    }
}
