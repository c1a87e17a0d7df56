/*
 * Cancels a favorite and expects a SuccessResponse: the user seq and the favorite's seq form the
 * path, and the body is the user seq serialized as a JSON string.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class CancelFavoritePeerCircleRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mSeq;
	
	public CancelFavoritePeerCircleRequest(Context context,String userSeq, String seq) {
		super(context);
		mUserSeq = userSeq;
		mSeq = seq;
	}

	@Override
	protected String getUrl() {
		// E.g. user 5 and seq 9 give host + /5/Favorite/9.
		return String.format(WebConfig.getHost() + "/%s/Favorite/%s", mUserSeq, mSeq);
	}

	@Override
	protected HttpEntity getEntity() {
		StringEntity s = null;
		try {
			// toJSONString on a String yields a quoted JSON literal, so user 5 is sent as "5" with
			// the quotes; if the entity cannot be built, the exception is printed and null is
			// returned.
			s = new StringEntity(JSON.toJSONString(mUserSeq));
	    } catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
	    }
		return s;
	}

}
