/*
 * Sends a new question about a course. College, course and user are formatted into the URL, and
 * the question text becomes a utf-8 plain text body. getEntity returns null when no text was
 * given.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.CourseWantQuestionResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class CourseWantQuestionRequest extends BaseRequest<CourseWantQuestionResponse> {
    String mCollegeSeq;
    String mCourseSeq;
    String mContent;
    String mUserSeq;

    public CourseWantQuestionRequest(Context context, String userSeq,
            String collegeSeq, String courseSeq, String content) {
        super(context);
        this.mUserSeq = userSeq;
        this.mCollegeSeq = collegeSeq;
        this.mCourseSeq = courseSeq;
        this.mContent = content;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // Type segment fixed at 000001; e.g. college 5, course 9 and user 7 give
        // /College/5/Course/000001/9/Question?userSeq=7.
        sb.append(String.format(
                "/College/%s/Course/000001/%s/Question?userSeq=%s", mCollegeSeq,
                mCourseSeq,
                mUserSeq));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity se = null;
        try {
            // Null content returns a null entity, the same result as the encoding-exception path.
            if (mContent != null) {
                se = new StringEntity(mContent, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return se;
    }
}
