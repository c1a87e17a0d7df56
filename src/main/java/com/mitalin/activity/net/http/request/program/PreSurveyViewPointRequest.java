/*
 * Submits pre-survey answers for a viewpoint. The URL holds the viewpoint seq in its path and the
 * user seq in its query. The answer goes into a holder object that fastjson serializes into the
 * UTF-8 JSON body.
 */
package com.mitalin.activity.net.http.request.program;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.PreSurveyViewPointResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class PreSurveyViewPointRequest extends BaseRequest<PreSurveyViewPointResponse>{
	
	/**
	 * The holder exists from construction onward, because the constructor stores the answer
	 * directly in it.
	 */
	PreSurveyViewPointEntity mEntity = new PreSurveyViewPointEntity();
	String mSeq;
	String mUserSeq;

	public PreSurveyViewPointRequest(Context context, final String seq,
			String answer, String userSeq) {
		super(context);
		mSeq = seq;
		mEntity.mAnswer = answer;
		mUserSeq = userSeq;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost() + 
				String.format("/Viewpoint/%s/PreSurvey?userSeq=%s", mSeq, mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity entity = null;
		try {
			entity = new StringEntity(JSON.toJSONString(mEntity), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * The holder's single public field is what fastjson writes out, so the body is a one-property
	 * JSON object.
	 */
	static class PreSurveyViewPointEntity {
		public String mAnswer;
	}
}
