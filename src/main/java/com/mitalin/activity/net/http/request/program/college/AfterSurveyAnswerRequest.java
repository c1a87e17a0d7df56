/*
 * Submits answers to the after-course survey. College, a fixed module code, course and user form
 * the URL. The answer list is serialized to a JSON array sent as a utf-8 body. It reuses
 * PreSurveyAnswerRequest's entity types, so both survey requests send the same body shape and
 * differ only in the last path segment.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.AfterSurveyAnswerResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class AfterSurveyAnswerRequest extends BaseRequest<AfterSurveyAnswerResponse> {

    /**
     * Caller's list, kept by reference; its contents at the time getEntity runs are what gets
     * serialized.
     */
    List<PreSurveyAnswerRequest.PreSurveyAnswerEntity> mEntity;

    String mCollegeSeq;

    String mCourseSeq;

    /**
     * Fixed second path segment, placed before the course seq.
     */
    String mModule = "000002";

    String mUserSeq;

    public AfterSurveyAnswerRequest(Context context, String collegeSeq,
            String courseSeq, String userSeq,
            List<PreSurveyAnswerRequest.PreSurveyAnswerEntity> entity) {
        super(context);
        this.mCollegeSeq = collegeSeq;
        this.mCourseSeq = courseSeq;
        this.mUserSeq = userSeq;
        this.mEntity = entity;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // E.g. college 5, course 9 and user 7 give
        // /College/5/Course/000002/9/AfterSurvey?userSeq=7.
        sb.append(String.format(
                        "/College/%s/Course/%s/%s/AfterSurvey?userSeq=%s",
                        mCollegeSeq, mModule, mCourseSeq, mUserSeq
                ));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity se = null;
        try {
            se = new StringEntity(JSON.toJSONString(mEntity), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return se;
    }
}
