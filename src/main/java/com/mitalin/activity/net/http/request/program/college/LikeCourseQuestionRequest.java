/*
 * Sends a like for one question on a course, with no body. College, a fixed type code, course,
 * question and user all go into the path and query string. getParams also adds userSeq to the base
 * parameters.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.LikeCourseQuestionResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class LikeCourseQuestionRequest extends BaseRequest<LikeCourseQuestionResponse> {

    String mCollegeSeq;
    String mCourseSeq;
    String mSeq;
    String mType;
    String mUserSeq;

    public LikeCourseQuestionRequest(Context context, String collegeSeq,
            String courseSeq, String seq, String userSeq) {
        super(context);
        this.mCollegeSeq = collegeSeq;
        // Type code fixed in the constructor, placed between Course and the course seq.
        this.mType = "000001";
        this.mCourseSeq = courseSeq;
        this.mSeq = seq;
        this.mUserSeq = userSeq;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // E.g. college 5, course 9, question 4 and user 7 give
        // /College/5/Course/000001/9/Question/4/Like?userSeq=7.
        sb.append(String.format(
                "/College/%s/Course/%s/%s/Question/%s/Like?userSeq=%s",
                mCollegeSeq, mType, mCourseSeq, mSeq, mUserSeq));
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
