/*
 * Fetches a user's bill list from "/myself/bills", passing the user sequence and an optional page
 * in the query string and sending no body.
 */
package com.mitalin.activity.net.http.request.myInfo;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myInfo.MyBillListResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class MyBillListRequest extends BaseRequest<MyBillListResponse> {
	String mUserSeq;
	String mPage;

	public MyBillListRequest(Context context, String userSeq, String page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		// A null page omits the parameter. For example, userSeq "8" with page "2" gives
		// "/myself/bills?userSeq=8&page=2".
		if(mPage != null){
		return WebConfig.getHost() + String.format("/myself/bills?userSeq=%s&page=%s", mUserSeq, mPage);
		}else{
		return WebConfig.getHost() + String.format("/myself/bills?userSeq=%s", mUserSeq);
		}
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
}
