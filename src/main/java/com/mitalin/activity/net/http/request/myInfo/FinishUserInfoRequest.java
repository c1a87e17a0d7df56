/*
 * Sends profile details for the user whose sequence ends the "/User/Info/" path. The constructors
 * fill a FinishInfoEntity holder, and getEntity serializes it with fastjson into a UTF-8 JSON
 * body, so the body carries only the fields set by the constructor that was used.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.FinishUserInfoResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class FinishUserInfoRequest extends BaseRequest<FinishUserInfoResponse> {
	
	String mSeq;
	/**
	 * Public, so callers can fill or replace the holder after construction; whatever it holds when
	 * getEntity runs is what gets sent.
	 */
	public FinishInfoEntity mEntity;

	/**
	 * This constructor leaves mEntity null, so the body depends on the caller assigning the public
	 * field before getEntity runs.
	 */
	public FinishUserInfoRequest(Context context, String seq) {
		super(context);
		this.mSeq = seq;
	}
	
	public FinishUserInfoRequest(Context context, String seq, String username, String institution,
			String institutionValue, String adminTitle, String dept, String jobTitleA, String jobTitleB) {
		super(context);
		this.mSeq = seq;
		mEntity = new FinishInfoEntity();
		mEntity.username = username;
		mEntity.institution = institution;
		mEntity.institutionValue = institutionValue;
		mEntity.dept = dept;
		mEntity.adminTitle = adminTitle;
		mEntity.jobTitleA = jobTitleA;
		mEntity.jobTitleB = jobTitleB;
	}

	/**
	 * Sets only username; the other holder fields stay null.
	 */
	public FinishUserInfoRequest(Context context, String seq,String username) {
		super(context);
		this.mSeq = seq;
		mEntity = new FinishInfoEntity();
		mEntity.username = username;
	}

	@Override
	protected String getUrl() {
		return WebConfig.getHost()
				+ "/User/Info/" + mSeq;
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity entity = null;
		try {
			// Serialization happens at call time, so later changes to the mEntity fields are
			// included. An encoding failure prints a stack trace and yields a null entity.
			entity = new StringEntity(JSON.toJSONString(mEntity), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Its plain public fields serve as the JSON keys of the body.
	 */
	public static class FinishInfoEntity {
		public String username;
		public String institution;
		public String institutionValue;
		public String adminTitle;
		public String jobTitleA; 
		public String jobTitleB; 
		public String dept;
		}
	
}
