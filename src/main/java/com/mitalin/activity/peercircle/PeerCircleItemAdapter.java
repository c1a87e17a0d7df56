/*
 * Builds the rows of a peer-circle feed list, with an optional recommendation row placed above the
 * posts. When the recommend type is "user" or "ppt" and the matching list is non-empty, getCount
 * adds one row, and getItem and getView map position 0 to that recommendation. Every later
 * position is shifted down by one into the post list. Post rows show author, badges, post type,
 * attachments, shared source and stats, and send navigation clicks to the listener through
 * gotoShare. closeRecommend saves the dismissal time to preferences, clears the recommendation
 * state and refreshes the list, so later counts and positions no longer include that row.
 */
package com.mitalin.activity.peercircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.PeerPictureActivity;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.model.PeercircleTypeCode;
import com.mitalin.activity.R;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.http.entity.RecommendPpt;
import com.mitalin.activity.http.entity.RecommendUser;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myfollow.RecommendPptLinearLayout;
import com.mitalin.activity.myfollow.RecommendUserLinearLayout;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.PrefUtil;
import com.mitalin.activity.util.ViewHolder;
import com.mitalin.activity.util.ViewUtil;

import java.util.List;

public class PeerCircleItemAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<PeerCircleItem> mListPeerCircleItems;
	/**
	 * Only "user" or "ppt" turns on a recommendation row, and only if the matching list below is
	 * non-null and non-empty. Any other value, including null, shows posts alone.
	 */
	String mRecommendType;
	/**
	 * Held for callers through the getter and setter; nothing else in this adapter reads it.
	 */
	long mRecommendTime;
	List<RecommendUser> mRecommendUserList;
	List<RecommendPpt> mRecommendPptList;

	/**
	 * Caps how many attachment thumbnails a post row shows, even when attachCount is larger.
	 */
	public static final int SHOW_ATTACH_NUM = 3;		//附件显示数量
	/**
	 * Sizes of the holder arrays built in getRecommendUserView and getRecommendPptView.
	 */
	public static final int RECOMMEND_USER_NUM = 4;		//推荐用户的数量
	public static final int RECOMMEND_PPT_NUM = 2;  	//推荐PPT的数量

	/**
	 * These view fields are overwritten on every getPeerCircleView call, so they only point at the
	 * row built most recently.
	 */
	protected ImageView mAvatar;                        // 用户头像
	protected ImageView mImgV;							// 是否是V用户
	protected TextView mAuthorTxt; 						// 用户名
	protected TextView mShareItTxt;						// 分享一下
	protected ImageView mImgExpert;						// 是否是Expert
	protected TextView mHospitalTxt; 					// 医院
	protected TextView mContentTxt; 					// 留言文本
	protected TextView mPostType; 						// 留言类型
	protected View mSourceLayout; 						// 分享源布局
	protected TextView mArticleSource; 					// 分享源标题
	protected ImageView mImgArticleCover; 				// 文章图片
	protected TextView mTimeAgo; 						// 发送时间
	protected TextView mStatCount; 						// 统计
	protected LinearLayout mAttachLayout;				// 帖子图片
	protected ImageView[] mAttachImage;					// 帖子图片
	
	/**
	 * May be null. Every click handler checks it before use, because gotoShare calls it without a
	 * check.
	 */
	PeerCircleDetailItemAdapter.PeerCircleDetailItemListener mListener;

	public PeerCircleItemAdapter(Context context,
			List<PeerCircleItem> listPeerCircleItems,
			PeerCircleDetailItemAdapter.PeerCircleDetailItemListener listener) {
		mContext = context;
		mListPeerCircleItems = listPeerCircleItems;
		mListener = listener;
	}

	/**
	 * Passing either list here does nothing until setRecommendType picks "user" or "ppt".
	 */
	public PeerCircleItemAdapter(Context context,
			List<PeerCircleItem> listPeerCircleItems,
			PeerCircleDetailItemAdapter.PeerCircleDetailItemListener listener, List<RecommendUser> recommendUserList, List<RecommendPpt> recommendPptList) {
		this(context, listPeerCircleItems, listener);
		mRecommendUserList = recommendUserList;
		mRecommendPptList = recommendPptList;
	}


	@Override
	public int getCount() {
		// Example: 10 posts with an active user recommendation give 11 rows. isRecommendUser and
		// isRecommendPpt cannot both be true, since they test different values of one field.
		int count = mListPeerCircleItems.size();
		if(isRecommendUser()){
			count++;
		}else if(isRecommendPpt()){
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// With a recommendation, position 0 returns the whole recommendation list and position 3
		// returns post index 2. Without one, positions map straight to posts.
		if(isRecommendUser()){
			return (position == 0 ? mRecommendUserList : mListPeerCircleItems.get(position - 1));
		}else if(isRecommendPpt()){
			return (position == 0 ? mRecommendPptList : mListPeerCircleItems.get(position - 1));
		}
		return mListPeerCircleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids shift by one when the recommendation row appears
		// or goes away.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Same position mapping as getItem. Post rows receive the unshifted position, and getItem
		// applies the offset inside getPeerCircleView.
		if(isRecommendUser()){
			return (position == 0 ? getRecommendUserView(convertView, parent) : getPeerCircleView(position, convertView, parent));
		}else if(isRecommendPpt()){
			return (position == 0 ? getRecommendPptView(convertView, parent) : getPeerCircleView(position, convertView, parent));
		}
		return getPeerCircleView(position, convertView, parent);
	}

	View getRecommendUserView(View convertView,ViewGroup parent){
        // convertView is not reused: each call inflates a new layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_recommend_user, null);
        RecommendUserLinearLayout[] recommendLayout = new RecommendUserLinearLayout[RECOMMEND_USER_NUM];
		for(int i = 1; i <= mRecommendUserList.size(); i++){
			final RecommendUser recommendUser = mRecommendUserList.get(i - 1);
	        // Holder views are found by generated id names. For example, i = 1 looks up
	        // "layout_recommend_user1".
	        String layoutName = "layout_recommend_user" + (i);
	        int layId = mContext.getResources().getIdentifier(layoutName,"id",mContext.getPackageName());
	        recommendLayout[i-1] = (RecommendUserLinearLayout)view.findViewById(layId);
			recommendLayout[i-1].initValues(recommendUser);
			// Only slots with a matching list entry are made visible; the rest keep their
			// visibility from the layout.
			recommendLayout[i-1].setVisibility(View.VISIBLE);
			recommendLayout[i-1].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mListener != null){
						// Opens the recommended user through the listener, passing that entry's
						// articleSeq.
						mListener.gotoUserInfo(recommendUser.articleSeq);
					}
				}
			});
		}
		// The close button hides the recommendation row for the whole list, not just this view.
		TextView btnCloseRecommend = (TextView) view.findViewById(R.id.tv_recommend_close);
		btnCloseRecommend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeRecommend();
			}
		});
		return view;
	}

	View getRecommendPptView(View convertView,ViewGroup parent){
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_recommend_ppt, null);
        RecommendPptLinearLayout[] recommendLayout = new RecommendPptLinearLayout[RECOMMEND_PPT_NUM];
		for(int i = 1; i <= mRecommendPptList.size(); i++){
			final RecommendPpt recommendPpt = mRecommendPptList.get(i - 1);
	        String layoutName = "layout_recommend_ppt" + (i);
	        int layId = mContext.getResources().getIdentifier(layoutName,"id",mContext.getPackageName());
	        recommendLayout[i-1] = (RecommendPptLinearLayout)view.findViewById(layId);
			recommendLayout[i-1].initValues(recommendPpt);
			recommendLayout[i-1].setVisibility(View.VISIBLE);
			recommendLayout[i-1].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mListener != null){
						// The listener check here guards gotoShare, which calls mListener
						// directly.
						gotoShare(recommendPpt.module, recommendPpt.articleSeq);
					}
				}
			});
		}
		TextView btnCloseRecommend = (TextView) view.findViewById(R.id.tv_recommend_close);
		btnCloseRecommend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeRecommend();
			}
		});
		return view;
	}

	void closeRecommend(){
		// Saves the current time in milliseconds as a string, so other code reading this
		// preference can tell when the row was dismissed.
		PrefUtil.setPreferences(mContext, PrefUtil.PREF_RECOMMEND_TIME, ""+System.currentTimeMillis());
		// Clearing the type and both lists makes isRecommendUser and isRecommendPpt false, which
		// removes the extra row from getCount, getItem and getView.
		mRecommendType = null;
		mRecommendUserList = null;
		mRecommendPptList = null;
		// Makes the list ask for counts and views again right away, so positions stop being
		// offset.
		notifyDataSetChanged();
	}

	View getPeerCircleView(int position, View convertView,
			ViewGroup parent) {
		// Like the recommendation views, each post row is inflated fresh instead of reusing
		// convertView.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_peercircle_item, null);
		// getItem applies the recommendation offset, so this cast gets a PeerCircleItem even at
		// position 1 when a recommendation row holds position 0. A null item returns the empty
		// inflated row.
		final PeerCircleItem peerCircleItem = (PeerCircleItem) getItem(position);
		if (peerCircleItem != null) {
			mAvatar = (ImageView) ViewHolder.get(view, R.id.image_avatar);
			mImgV = (ImageView) ViewHolder.get(view, R.id.image_v);
			mAuthorTxt = (TextView) ViewHolder.get(view, R.id.text_author);
			mShareItTxt = (TextView) ViewHolder.get(view, R.id.text_share_it);
			mImgExpert = (ImageView) ViewHolder.get(view, R.id.image_expert);
			mHospitalTxt = (TextView) ViewHolder.get(view, R.id.text_hospital);
			mContentTxt = (TextView) ViewHolder.get(view, R.id.text_content);
			mPostType = (TextView) ViewHolder.get(view, R.id.text_post_type);
			mSourceLayout = ViewHolder.get(view,
					R.id.share_source_layout);
			mArticleSource = (TextView) ViewHolder.get(view,
					R.id.text_share_source);
			mImgArticleCover = (ImageView) ViewHolder.get(view,
					R.id.image_article_cover);
			mTimeAgo = (TextView) ViewHolder.get(view, R.id.text_TimeAgo);
			mStatCount = (TextView) ViewHolder.get(view,
					R.id.text_StatCount);
			// 帖子图片
			mAttachLayout = (LinearLayout) ViewHolder.get(view,
					R.id.layout_peercircle_attach);
			
			// The logged-in user's seq is passed to the attachment and cover image loaders below.
			final String userSeq = UserInfoModel.getInstance().mSeq;
			
			ImageViewUtil.loadPhotoImage(mAvatar, peerCircleItem.authorSeq);
			mAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.gotoUserInfo(peerCircleItem.authorSeq);
					}
				}
			});
			// Only the exact string "Y" shows the badge. INVISIBLE keeps the badge's space, so the
			// name text does not move between rows.
			if ("Y".equals(peerCircleItem.isV)) {
				mImgV.setVisibility(View.VISIBLE);
			} else {
				mImgV.setVisibility(View.INVISIBLE);
			}
			mAuthorTxt.setText(peerCircleItem.author);

			if ("Y".equals(peerCircleItem.isExpert)) {
				mImgExpert.setVisibility(View.VISIBLE);
			} else {
				mImgExpert.setVisibility(View.INVISIBLE);
			}
			mHospitalTxt.setText(peerCircleItem.institutionValue);
			mContentTxt.setText(peerCircleItem.text);
			
            // 问题类型的留言按问题类型显示
			String resName = String.format("post_type_%s", peerCircleItem.postType);
			// Question posts with a questionType use a more specific label. For example, postType
			// "question" with questionType "abc" gives the name "post_type_question_abc".
			if("question".equals(peerCircleItem.postType) && !TextUtils.isEmpty(peerCircleItem.questionType)){
				resName = String.format("post_type_%s_%s", peerCircleItem.postType, peerCircleItem.questionType);
			}
            int id = view.getResources().getIdentifier(resName, "string", view.getContext().getPackageName());
            // getIdentifier returns 0 when no string resource has that name, so unknown types fall
            // back to post_type_unknown.
            if(id > 0){
               	mPostType.setText(view.getResources().getText(id));
            }else{
            	mPostType.setText( view.getResources().getText(R.string.post_type_unknown));
            }
            // The "share it" label appears only for TEXT_SHARE posts.
            if (PeercircleTypeCode.TEXT_SHARE.equals(peerCircleItem.type)) {
    			mShareItTxt.setVisibility(View.VISIBLE);
    		}
    		else {
    			mShareItTxt.setVisibility(View.GONE);
    		}
			if (PeercircleTypeCode.TEXT_IMAGE.equals( peerCircleItem.type) && peerCircleItem.attachCount > 0) {
					mAttachLayout.setVisibility(View.VISIBLE);
					mAttachImage = new ImageView[peerCircleItem.attachCount];
					// Example: attachCount 5 shows images 1 to 3. mAttachImage gets length 5, but
					// only its first three slots are filled.
					for(int i=1;i<=Math.min(peerCircleItem.attachCount, SHOW_ATTACH_NUM);i++){
						// Thumbnail views are found by name, so i = 2 finds "iv_attach_image2".
						// The loader gets the same 1-based index as a string.
						int resId = mContext.getResources().getIdentifier("iv_attach_image"+i, "id",view.getContext().getPackageName());
					    mAttachImage[i - 1] = (ImageView)ViewHolder.get(view, resId);
					    mAttachImage[i -1].setVisibility(View.VISIBLE);
					    ImageViewUtil.loadAttachImage(mAttachImage[i - 1], userSeq, peerCircleItem.seq, String.valueOf(i));
					    // Zero-based copy of the index for the click handler, which needs a final
					    // value.
					    final int currentItem = i -1;
					    mAttachImage[i - 1].setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent pictureIntent = new Intent();    
								pictureIntent.setClass(mContext, PeerPictureActivity.class);
								pictureIntent.putExtra("currentItem", currentItem);
								// The picture screen gets the full attachCount and the tapped
								// index, so it can page through all attachments, not just the
								// thumbnails shown.
								pictureIntent.putExtra("attachCount", peerCircleItem.attachCount);
								pictureIntent.putExtra("articleSeq", peerCircleItem.seq);
								pictureIntent.putExtra("source", "peercircle");
								mContext.startActivity(pictureIntent);	
							}
						});
					}
				}else if(!(PeercircleTypeCode.TEXT_AUDIO.equals( peerCircleItem.type) || PeercircleTypeCode.TEXT_VIDEO.equals( peerCircleItem.type))){
					mAttachLayout.setVisibility(View.GONE);
			    }
			// 分享源
			if (peerCircleItem.share != null) {
				// The whole source block is clickable and goes to the shared item's module through
				// gotoShare.
				mSourceLayout.setVisibility(View.VISIBLE);
				mSourceLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mListener != null){
							gotoShare(peerCircleItem.share.module, peerCircleItem.share.articleSeq);
						}
					}
				});
				// The cover is hidden first. Only course, training, literature and viewpoint
				// shares hand it to the cover loader; shared peer-circle posts show text only.
				mImgArticleCover.setVisibility(View.GONE);
				// 留言
				if (ModuleCode.PEERCICLE.equals(peerCircleItem.share.module)) {
					// For a shared peer-circle post the text reads "author: content", and
					// ViewUtil.setColor tints the "author: " prefix orange.
					String prefix = peerCircleItem.share.articleAuthor
							+ ": ";
					String text = prefix + peerCircleItem.share.articleContent;
					mArticleSource.setText(text);
					ViewUtil.setColor(mArticleSource, text,
							prefix, Color.parseColor("#ffa200"));
				} else {
					// 课程、PPt、文求
					if (ModuleCode.COURSE.equals(peerCircleItem.share.module)
							|| ModuleCode.TRAINING.equals(peerCircleItem.share.module)
							|| ModuleCode.LITERATURE.equals(peerCircleItem.share.module)
							|| ModuleCode.VIEWPOINT.equals(peerCircleItem.share.module)) {
						ImageViewUtil.loadCoverImage(mImgArticleCover,
								userSeq, peerCircleItem.share.articleSeq,
								peerCircleItem.share.module);
					}
					// Other modules show just the shared article's title.
					mArticleSource.setText(peerCircleItem.share.articleTitle);
				}

			} else {
				mSourceLayout.setVisibility(View.GONE);
			}

			mTimeAgo.setText(peerCircleItem.publishTimeAgo);
			// Fills the stat-count string resource with visit, comment and like counts, in that
			// order.
			mStatCount.setText(view.getResources().getString(R.string.peercircle_stat_count, peerCircleItem.visitCount, peerCircleItem.commentCount, peerCircleItem.likeCount));
		}
		return view;
	}

	/*
	  * 功能描述：跳转到分享处、
	 */
	void gotoShare(String module, String articleSeq){
		// Calls mListener without a null check, so callers must check it first. NEWS and any
		// module not listed below do nothing.
		if(ModuleCode.PEERCICLE.equals(module)){
			mListener.gotoPeerCircleDetail(articleSeq);
		}
		else if(ModuleCode.NEWS.equals(module)){
		}
		else if(ModuleCode.TRAINING.equals(module)){
			mListener.getBasicTraining(articleSeq);
		}
		else if(ModuleCode.COURSE.equals(module)){
			mListener.getCourse(articleSeq);
		}
		else if(ModuleCode.LITERATURE.equals(module)){
			mListener.getLiteratureList(articleSeq);
		}
		else if(ModuleCode.VIEWPOINT.equals(module)){
			mListener.getViewpointList(articleSeq);
		}
	}
	
	/**
	 * @return the mRecommendType
	 */
	public String getRecommendType() {
		return mRecommendType;
	}

	/**
	 * @param recommendType the mRecommendType to set
	 */
	public void setRecommendType(String recommendType) {
		this.mRecommendType = recommendType;
	}

	/**
	 * @return the mRecommendTime
	 */
	public long getRecommendTime() {
		return mRecommendTime;
	}

	/**
	 * @param mRecommendTime the mRecommendTime to set
	 */
	public void setRecommendTime(long mRecommendTime) {
		this.mRecommendTime = mRecommendTime;
	}

	/**
	 * True only when the type is "user" and the user list has at least one entry.
	 */
	public boolean isRecommendUser(){
		return "user".equals(mRecommendType) && mRecommendUserList != null && !mRecommendUserList.isEmpty();
	}

	/**
	 * True only when the type is "ppt" and the PPT list has at least one entry.
	 */
	public boolean isRecommendPpt(){
		return "ppt".equals(mRecommendType) && mRecommendPptList != null && !mRecommendPptList.isEmpty();
	}
}
