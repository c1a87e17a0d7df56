/*
 * Sends a reply to a question on a course. The course and question seqs shape the path, the user
 * goes in the query string, and the reply text is sent verbatim as a utf-8 plain text body.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.CourseReplyQuestionResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class CourseReplyQuestionRequest extends BaseRequest<CourseReplyQuestionResponse> {

    String mContent;
    String mCourseSeq;
    String mQuestionSeq;
    String mUserSeq;

    public CourseReplyQuestionRequest(Context context, String userSeq,
            String courseSeq, String questionSeq, String content) {
        super(context);
        mUserSeq = userSeq;
        mCourseSeq = courseSeq;
        mQuestionSeq = questionSeq;
        mContent = content;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // This path has no college segment: course 9, question 4 and user 7 give
        // /College/Course/9/Question/4/Reply?userSeq=7.
        sb.append(String.format(
                        "/College/Course/%s/Question/%s/Reply?userSeq=%s",
                        mCourseSeq,
                        mQuestionSeq, mUserSeq));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity se = null;
        try {
            // Content is sent as plain text, not JSON. The explicit utf-8 keeps non-ASCII replies
            // intact, and on an encoding exception null is returned.
            se = new StringEntity(mContent, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return se;
    }

}
