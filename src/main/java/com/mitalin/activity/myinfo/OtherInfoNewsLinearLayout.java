/*
 * Provides the statistics-and-activity panel of a user profile. Once its XML children are
 * inflated, it binds four count texts and three clickable rows. Row taps go to the host-assigned
 * mListener, and initValues writes the response's counts into the texts.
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

/**
 * 用户信息界面的动态的Layout
 */
@SuppressLint("NewApi")
public class OtherInfoNewsLinearLayout extends LinearLayout {
	/**
	 * Public and assigned by the host after inflation. While it is null, row taps do nothing.
	 */
	public OtherInfoNewsListener mListener;
	TextView mBeFavoriteText;
	TextView mBeShareText;
	TextView mBeCommentText;
	TextView mBeLikeText;
	
	View mTopicLayout;
	View mQuestionLayout;
	View mAnswerLayout;

	public OtherInfoNewsLinearLayout(Context context) {
		super(context);
	}
	public OtherInfoNewsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public OtherInfoNewsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public OtherInfoNewsLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	@Override
	protected void onFinishInflate() {
        // The child views exist only once inflation has finished, so the lookups happen here and
        // not in the constructors.
        initViews();
        initListeners();
		super.onFinishInflate();
	}
	
	void initViews(){
		
		// 统计信息
		mBeFavoriteText = (TextView) findViewById(R.id.textview_be_favorite);
		mBeShareText = (TextView) findViewById(R.id.textview_be_share);
		mBeCommentText = (TextView) findViewById(R.id.textview_be_comment);
		mBeLikeText = (TextView) findViewById(R.id.textview_be_like);

		mTopicLayout = findViewById(R.id.layout_mytopic);
		mQuestionLayout = findViewById(R.id.layout_myquestion);
		mAnswerLayout = findViewById(R.id.layout_myanswer);
	}	
	
	void initListeners(){
		mTopicLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	// A tap before the host sets the listener is ignored instead of failing.
            	if(mListener != null){
            		mListener.onTopicClick();
            	}
            }
        });
		mQuestionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(mListener != null){
            		mListener.onQuestionClick();
            	}
            }
        });
		mAnswerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(mListener != null){
            		mListener.onAnswerClick();
            	}
            }
        });
	}

	/**
	 * Requires the response to have data and statsInfo. For example, favoriteCount 5 shows as
	 * "被收藏量 5".
	 */
	public void initValues(MyProfileResponse values) {
		mBeFavoriteText.setText("被收藏量 " + values.data.statsInfo.favoriteCount);
		mBeShareText.setText("被分享量 " + values.data.statsInfo.shareCount);
		mBeCommentText.setText("被评论量 " + values.data.statsInfo.commentCount);
		mBeLikeText.setText("被赞量 " + values.data.statsInfo.likeCount);
	}
	
	/**
	 * Callbacks for the three activity rows: topics, questions and answers.
	 */
	public interface OtherInfoNewsListener{
		void onTopicClick();
		void onQuestionClick();
		void onAnswerClick();
	}
}
