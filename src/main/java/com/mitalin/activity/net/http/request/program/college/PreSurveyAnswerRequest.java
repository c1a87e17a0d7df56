/*
 * Submits pre-course survey answers. College, a fixed module code, course and user form the URL,
 * and fastjson serializes the answer list into a utf-8 JSON array body. The nested entity and
 * choice classes define that body shape and are shared with AfterSurveyAnswerRequest, so changing
 * their fields changes both requests.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.PreSurveyAnswerResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class PreSurveyAnswerRequest extends BaseRequest<PreSurveyAnswerResponse> {

    String mCollegeSeq;
    String mCourseSeq;
    String mModule = "000002";
    String mUserSeq;

    /**
     * One element per question, kept as passed by the caller and serialized when getEntity runs.
     */
    List<PreSurveyAnswerEntity> mEntity;

    public PreSurveyAnswerRequest(Context context, String collegeSeq,
            String courseSeq, String userSeq,
            List<PreSurveyAnswerEntity> entity) {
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
        sb.append(String.format(
                        "/College/%s/Course/%s/%s/PreSurvey?userSeq=%s",
                        mCollegeSeq, mModule, mCourseSeq, mUserSeq
                )
        );
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity se = null;
        try {
            se = new StringEntity(JSON.toJSONString(mEntity), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return se;
    }

    public static class PreSurveyAnswerChoice implements Serializable {

        /**
         * A fixed serialVersionUID keeps Java-serialized instances readable as long as the value
         * stays unchanged.
         */
        private static final long serialVersionUID = -6954469141387660852L;

        public String id;
        /**
         * Defaults to the four-letter text null, not a JSON null, so an unset answer is still
         * serialized as that string.
         */
        public String answer = "null";
    }

    /**
     * Carries a question id, its answer text and a list of per-choice answers, each with its own
     * id and answer.
     */
    public static class PreSurveyAnswerEntity implements Serializable {

        private static final long serialVersionUID = 4129572165234162722L;

        public List<PreSurveyAnswerChoice> choice;
        public String id;
        /**
         * Same default as in the choice class: an unset answer goes out as the text null.
         */
        public String answer = "null";
    }
}
