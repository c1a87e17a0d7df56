/*
 * Requests a user's peer circle posts. The user seq goes into the URL path, and any tag filters
 * follow as repeated query pairs. getParams then adds the count, the seq and the post type to the
 * map the base class returns. The POSTTYPE constants are the postType values this class offers to
 * callers.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 获取同行圈微博请求
 *
 */
public class PeerCircleRequest extends BaseRequest<PeerCircleResponse>{
	
	public static final String POSTTYPE_ALL = "all";//查看圈子里所有的话题和问题
	public static final String POSTTYPE_QUESTION = "question"; //查看圈子里的问题（问题列表）
	public static final String POSTTYPE_TOPIC = "topic"; //查看圈子里的话题（话题列表）
	
	// 问题的状态
	public static final String POSTTYPE_RESOVLED = "resolved"; //查看圈子中已解决的问题
	public static final String POSTTYPE_UNRESOVLED = "unresolved"; //查看圈子中未解决的问题
	
	public static final String POSTTYPE_ESCOMMENTED = "esCommented";//查看圈子中自己参与评论的帖子

	String mUserSeq;
	String mPostType;
	String mCount;
	String mSeq;
	List<String> mTagList;
	
	public PeerCircleRequest(Context context, final String userSeq, final String postType, final String seq, final String count, List<String> tagList) {
		super(context);
		mUserSeq = userSeq;
		mPostType = postType;
		mCount = count;
		mSeq = seq;
		mTagList = tagList;
	}

	@Override
	protected String getUrl() {
		StringBuilder tagList = new StringBuilder();
		// A null or empty tag list leaves the builder empty, so no "?" is appended below.
		if(mTagList != null && !mTagList.isEmpty()) {
			for(int i=0; i<mTagList.size(); i++) {
				// Tags ["a","b"] become "tags=a&tags=b", because "&" is written only before each
				// entry after the first.
				if(i != 0) tagList.append("&");
				tagList.append("tags");
				tagList.append("=");
				tagList.append(mTagList.get(i));
			}
		}
		String url = String.format(WebConfig.getHost() + "/peercircle/%s", mUserSeq);
		if(tagList.length() > 0)
			url += "?" + tagList.toString();
		return url;
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = super.getParams();
		// count and seq are added only when they are non-null, while postType is always put, even
		// when it is null.
		if(mCount != null) {
			map.put("count", mCount);
		}
		if(mSeq != null) {
			map.put("seq", mSeq);
		}
		map.put("postType", mPostType);
		return map;
	}

}
