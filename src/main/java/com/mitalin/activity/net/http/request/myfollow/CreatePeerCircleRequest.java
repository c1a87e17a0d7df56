/*
 * Builds a request that either shares an article into a peer circle or creates a new post,
 * expecting a SuccessResponse. The first constructor sets the module and article seq used by the
 * share path; the second sets tags and attachment file names for a new post. getUrl picks the
 * endpoint from postType, getEntity builds a body that includes compressed images, and getParams
 * carries the same text fields with lists joined by commas. All three read the
 * PeercircleRequestEntity filled at construction.
 */
package com.mitalin.activity.net.http.request.myfollow;

import android.content.Context;
import android.text.TextUtils;

import com.mitalin.activity.net.http.RequestParams;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.BitmapCompressor;
import com.mitalin.activity.util.WebConfig;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

public class CreatePeerCircleRequest extends BaseRequest<SuccessResponse> {

	private String mUserSeq;
	private String mArticleSeq;
	PeercircleRequestEntity mEntity = new PeercircleRequestEntity();
	/**
	 * Kept for the BitmapCompressor created in getEntity.
	 */
	private Context mContext;

	public static final String AUDIO_MULTIPARTFILE_KEY = "audio";
	public static final String VIDEO_MULTIPARTFILE_KEY = "video";
	public static final String IMAGE_MULTIPARTFILE_KEY = "imageList";

	public static final int TARGET_SCALE_WIDTH = 600; // 指定压缩宽度
	/**
	 * 600 * 1024 = 614400.
	 */
	public static final int TARGET_COMPRESS_SIZE = 600 * 1024; // 目标压缩大小
	public static final String IMAGE_CONTENT_TYPE = "image/jpeg";

	/**
	 * 分享建圈
	 * 
	 * @param context
	 * @param userSeq
	 * @param content
	 * @param postType
	 * @param module
	 * @param articleSeq
	 * @param at
	 */
	public CreatePeerCircleRequest(Context context, String userSeq,
			String content, String postType, String module,
			String articleSeq, ArrayList<String> at) {
		super(context);
		mContext = context;
		mUserSeq = userSeq;
		// The module and article seq are set only by this constructor and are read only by the
		// share branch of getUrl.
		mArticleSeq = articleSeq;

		mEntity.postType = postType;
		mEntity.text = content;
		mEntity.module = module;
		mEntity.at = at;

	}

	/**
	 * 创建
	 * 
	 * @param context
	 * @param userSeq
	 * @param content
	 * @param postType
	 * @param tags
	 * @param at
	 * @param attachUriList
	 */
	public CreatePeerCircleRequest(Context context, String userSeq,
			String content, String postType, ArrayList<String> tags,
			ArrayList<String> at, List<String> attachUriList) {
		super(context);
		mContext = context;
		mUserSeq = userSeq;
		mEntity.postType = postType;
		mEntity.text = content;
		mEntity.tags = tags;
		mEntity.at = at;
		// The list holds file names; compression waits until getEntity runs.
		mEntity.attachUriList = attachUriList;
	}

	@Override
	protected String getUrl() {
		String url = "";
		// The literal comes first, so a null postType falls to the else branch; e.g. share with
		// module M, article 3 and user 5 gives host + /5/ShareAt/M/3, while topic gives host +
		// /5/Peercicle.
		if ("share".equals(mEntity.postType)) {
			url = String.format(WebConfig.getHost()
					+ "/%s/ShareAt/%s/%s", mUserSeq, mEntity.module,
					mArticleSeq);
		} else {
			url = String.format(WebConfig.getHost()
					+ "/%s/Peercicle", mUserSeq);
		}
		return url;
	}

	@Override
	protected HttpEntity getEntity() {
		RequestParams entities = new RequestParams();
		entities.put("allowShare", mEntity.allowShare);
		entities.put("postType", mEntity.postType);
		entities.put("text", mEntity.text);

		// Null or empty lists are left out instead of being sent as empty fields.
		if (mEntity.tags != null && !mEntity.tags.isEmpty()) {
			entities.put("tags", mEntity.tags);
		}

		if (mEntity.at != null && !mEntity.at.isEmpty()) {
			entities.put("at", mEntity.at);
		}

		if (mEntity.attachUriList != null && !mEntity.attachUriList.isEmpty()) {
			BitmapCompressor compressor = new BitmapCompressor(mContext,
					TARGET_SCALE_WIDTH, TARGET_COMPRESS_SIZE);
			for (String filename : mEntity.attachUriList) {
				try {
					entities.add(IMAGE_MULTIPARTFILE_KEY,
							compressor.compress(filename));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return entities.getEntity();
	}

	@Override
	protected Map<String, String> getParams() {
		// Mirrors getEntity's text fields as plain parameters, with lists flattened, e.g. tags [a,
		// b] become a,b; attachments are not included.
		Map<String, String> params = super.getParams();
		params.put("allowShare", mEntity.allowShare);
		params.put("postType", mEntity.postType);
		params.put("text", mEntity.text);

		if (mEntity.tags != null && !mEntity.tags.isEmpty()) {
			params.put("tags", TextUtils.join(",", mEntity.tags));
		}

		if (mEntity.at != null && !mEntity.at.isEmpty()) {
			params.put("at", TextUtils.join(",", mEntity.at));
		}

		return params;
	}

	/**
	 * allowShare defaults to Y; postType defaults to topic, but both constructors overwrite it
	 * with their argument.
	 */
	static class PeercircleRequestEntity {
		public String allowShare = "Y";
		public String postType = "topic";
		public ArrayList<String> tags;
		public ArrayList<String> at;
		public String text;
		public String title;
		public String subfield;
		public String module;
		public List<String> attachUriList;
	}

}
