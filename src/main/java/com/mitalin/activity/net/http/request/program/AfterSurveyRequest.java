/*
 * Submits the answers to a course's after-survey. The college seq, course type, course seq and
 * user seq build the URL. The caller's answer string is sent unchanged as the UTF-8 body. The
 * request has the same shape as the pre-survey request; only the last path segment differs.
 */
package com.mitalin.activity.net.http.request.program;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.AfterSurveyResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 课程后测试
 *
 */
public class AfterSurveyRequest extends BaseRequest<AfterSurveyResponse>{

	String mCollegeSeq;
	String mType;
	String mSeq;
	String mAnswer;
	String mUserSeq;
	
	public AfterSurveyRequest(Context context, String collegeSeq, String type, final String seq, String answer, String userSeq) {
		super(context);
		mCollegeSeq = collegeSeq;
		mType = type;
		mSeq = seq;
		mAnswer = answer;
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		// College "1", type "a", seq "9" and user "5" give the host plus
		// "/College/1/Course/a/9/AfterSurvey?userSeq=5".
		return WebConfig.getHost() +
				String.format("/College/%s/Course/%s/%s/AfterSurvey?userSeq=%s", mCollegeSeq,  mType, mSeq, mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity entity = null;
		try {
			// The answer string is the whole body, in UTF-8; on an encoding exception null is
			// returned.
			entity = new StringEntity(mAnswer, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
