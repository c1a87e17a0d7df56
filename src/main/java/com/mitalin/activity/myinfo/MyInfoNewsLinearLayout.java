/*
 * Custom LinearLayout for the news panel of the profile page. It shows the counts of times the
 * user's content was favorited, shared, commented on and liked, and forwards clicks on six entry
 * rows to a MyInfoNewsListener that the owner sets.
 */
package com.mitalin.activity.myinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;

@SuppressLint("NewApi")
public class MyInfoNewsLinearLayout extends LinearLayout {

	TextView mBeFavoriteText;
	TextView mBeShareText;
	TextView mBeCommentText;
	TextView mBeLikeText;

	View mStudioLayout;
	View mAccountLayout;
	View mTopicLayout;
	View mQuestionLayout;
	View mAnswerLayout;
	View mFavoriteLayout;
	
	public MyInfoNewsListener mListener;

	public MyInfoNewsLinearLayout(Context context) {
		super(context);
	}

	public MyInfoNewsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyInfoNewsLinearLayout(Context context, AttributeSet attrs,
								  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyInfoNewsLinearLayout(Context context, AttributeSet attrs,
								  int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Child views can only be found once inflation has finished, so they are looked up and wired
	 * here before the superclass call.
	 */
	@Override
	protected void onFinishInflate() {
		initViews();
		initListeners();
		super.onFinishInflate();
	}

	void initViews() {
		mBeFavoriteText = (TextView) findViewById(R.id.textview_be_favorite);
		mBeShareText = (TextView) findViewById(R.id.textview_be_share);
		mBeCommentText = (TextView) findViewById(R.id.textview_be_comment);
		mBeLikeText = (TextView) findViewById(R.id.textview_be_like);
		mStudioLayout = findViewById(R.id.layout_mystudio);
		mAccountLayout = findViewById(R.id.layout_myaccount);
		mTopicLayout = findViewById(R.id.layout_mytopic);
		mQuestionLayout = findViewById(R.id.layout_myquestion);
		mAnswerLayout = findViewById(R.id.layout_myanswer);
		mFavoriteLayout = findViewById(R.id.layout_myfavorite);
	}

	void initListeners() {
		mStudioLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that come before the owner assigns mListener are dropped instead of
				// throwing. The other five handlers work the same way.
				if(mListener != null)
					mListener.onStudioClick();
			}
		});
		mAccountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onAccountClick();
			}
		});
		mTopicLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onTopicClick();
			}
		});
		mQuestionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onQuestionClick();
			}
		});
		mAnswerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onAnswerClick();
			}
		});
		mFavoriteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onFavoriteClick();
			}
		});
	}

	/**
	 * This method expects profile.data, statsInfo and certInfo to be non-null. The studio row is
	 * visible only when isExpert is exactly "Y", and is removed from layout otherwise.
	 */
	public void initValues(MyProfileResponse profile) {
		mBeFavoriteText.setText("被收藏量 " + profile.data.statsInfo.favoriteCount);
		mBeShareText.setText("被分享量 " + profile.data.statsInfo.shareCount);
		mBeCommentText.setText("被评论量 " + profile.data.statsInfo.commentCount);
		mBeLikeText.setText("被赞量 " + profile.data.statsInfo.likeCount);
		
		if("Y".equals(profile.data.certInfo.isExpert)){
			mStudioLayout.setVisibility(View.VISIBLE);	
		}else{
			mStudioLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Implemented by the owning fragment. Each method matches one entry row wired in
	 * initListeners.
	 */
	public interface MyInfoNewsListener{
		void onStudioClick();
		void onAccountClick();
		void onTopicClick();
		void onQuestionClick();
		void onAnswerClick();
		void onFavoriteClick();
	}
}
