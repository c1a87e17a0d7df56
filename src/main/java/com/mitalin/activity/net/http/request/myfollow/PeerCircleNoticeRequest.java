/*
 * Builds the peer circle notice list request. The URL carries the user seq and, when one is given,
 * a page number. No body is supplied, since getEntity returns null.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleNoticeResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

/**
 * 同行圈提醒请求
 *
 */
public class PeerCircleNoticeRequest extends BaseRequest<PeerCircleNoticeResponse>{

	String mUserSeq;
	String mPage;
	
	public PeerCircleNoticeRequest(Context context, String userSeq, String page) {
		super(context);
		mUserSeq = userSeq;
		mPage = page;
	}

	@Override
	protected String getUrl() {
		// With user "7" and page "2" this gives the host plus
		// "/notice/peercicle/list?userSeq=7&page=2". A null page drops the page parameter
		// entirely.
		return mPage != null ? WebConfig.getHost() + 
				String.format("/notice/peercicle/list?userSeq=%s&page=%s", mUserSeq, mPage) : 
					WebConfig.getHost() + String.format("/notice/peercicle/list?userSeq=%s", mUserSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

}
