/*
 * Adapts a list of peer circle notices for a list view, with one extra row in front that shows the
 * new-fans icon. Position 0 builds the fans row, which posts the given Runnable to the Handler
 * each time it is built. Positions from 1 onward show notice n-1 with avatar, badges, author,
 * content and a notice-type text. notifyFansCountChanged later swaps the fans icon, using the
 * image view saved when that row was last built.
 */
package com.mitalin.activity.peercircle;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.http.entity.PeercircleNotice;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerCircleNoticeAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<PeercircleNotice> mListPeerCircleNotices;

	PeerCircleDetailItemAdapter.PeerCircleDetailItemListener mListener;
	/**
	 * Posted to mHandler each time the fans row is built.
	 */
	Runnable mFansCountRunnable;

	/**
	 * These view fields are overwritten by every notice row built, so they refer only to the most
	 * recently built row.
	 */
	protected ImageView mAvatar;
	protected ImageView mImgV;
	protected ImageView mImgExpert;
	protected TextView mAuthorTxt;
	protected TextView mNoticeTxt;
	protected TextView mNoticeTypeTxt;
	protected ImageView mImgFansNotice;

	Handler mHandler;

	/**
	 * Shared by all instances; each constructor call puts the same six entries again, so building
	 * several adapters still leaves six entries.
	 */
	static final Map<String, String> NOTICE_TYPE_MAP = new HashMap<String, String>();

	public PeerCircleNoticeAdapter(Context context,
			List<PeercircleNotice> listPeerCircleNotices,
			PeerCircleDetailItemAdapter.PeerCircleDetailItemListener listener, Handler handler,
			Runnable runnable) {
		super();
		mListPeerCircleNotices = listPeerCircleNotices;
		mContext = context;
		mListener = listener;
		mHandler = handler;
		mFansCountRunnable = runnable;

		NOTICE_TYPE_MAP.put("expert_comment", "点评了您的问题");
		NOTICE_TYPE_MAP.put("comment", "回复了您的发表");
		NOTICE_TYPE_MAP.put("selection", "回复");
		NOTICE_TYPE_MAP.put("comment_reply", "回复了您");
		NOTICE_TYPE_MAP.put("best_answer", "接受您的回答为最佳答案");
		NOTICE_TYPE_MAP.put("quality_answer", "被评为同行优质回答");
	}

	@Override
	public int getCount() {
		// One row more than the notices, for the fans row; a null list still gives that single
		// row.
		return mListPeerCircleNotices == null ? 1 : (mListPeerCircleNotices
				.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the fans row and has no item; position 3, for example, returns notice
		// index 2.
		return (position == 0) ? null : mListPeerCircleNotices.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (position == 0) ? getNewFansView(convertView, parent) : getPeercircleNoticeView(position, convertView, parent);

	}
	
	View getNewFansView(View convertView, ViewGroup parent) {
		// Each call inflates a new fans row and keeps its image so notifyFansCountChanged can
		// update it.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_fans_notice, null);
		mImgFansNotice = ViewHolder.get(v, R.id.image_fans_notice);
		
		mHandler.post(mFansCountRunnable);
		return v;
	}
	View getPeercircleNoticeView(int position, View convertView, ViewGroup parent) {
		
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_peercircle_notice, null);
		final PeercircleNotice peerCircleNotice = 
				(PeercircleNotice)getItem(position);
		
		if (peerCircleNotice != null) {
			mAvatar = ViewHolder.get(v, R.id.image_avatar);
			mImgV = ViewHolder.get(v, R.id.image_v);
			mAuthorTxt = ViewHolder.get(v, R.id.text_author);
			mImgExpert = ViewHolder.get(v, R.id.image_expert);
			mNoticeTxt = ViewHolder.get(v, R.id.text_notice);
			mNoticeTypeTxt = ViewHolder.get(v, R.id.text_notice_type);

			ImageViewUtil.loadPhotoImage(mAvatar,
					peerCircleNotice.initiatorSeq);

			mAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.gotoUserInfo(peerCircleNotice.initiatorSeq);
				}
			});

			// A badge shows only for exactly "Y"; INVISIBLE keeps the badge's space in the layout.
			if ("Y".equals(peerCircleNotice.initiator.isV)) {
				mImgV.setVisibility(View.VISIBLE);
			} else {
				mImgV.setVisibility(View.INVISIBLE);
			}

			mAuthorTxt.setText(peerCircleNotice.initiator.name);
			
			if ("Y".equals(peerCircleNotice.initiator.isExpert)) {
				mImgExpert.setVisibility(View.VISIBLE);
			} else {
				mImgExpert.setVisibility(View.INVISIBLE);
			}
			
			mNoticeTxt.setText(peerCircleNotice.content);
			
			// Unknown or null notice types fall back to the same text that "selection" maps to,
			// since containsKey reports them absent.
			String noticeType = "回复";
			if (NOTICE_TYPE_MAP.containsKey(peerCircleNotice.noticeType)) {
				noticeType = NOTICE_TYPE_MAP.get(peerCircleNotice.noticeType);
			}
			mNoticeTypeTxt.setText(noticeType);
			

		}
		return v;
	}
	
	public void notifyFansCountChanged(int fansCount) {
		// Before the fans row is first built there is no image and the call does nothing; a count
		// of 0 or less shows the plain icon.
		if (mImgFansNotice != null) {
			mImgFansNotice.setImageResource(fansCount > 0 ? R.drawable.icon_fans_new : R.drawable.icon_fans);
		}
	}
}
