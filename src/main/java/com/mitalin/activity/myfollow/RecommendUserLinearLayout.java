/*
 * Row view for one recommended user. After inflation it binds its avatar, badge and text children,
 * and initValues fills them from a RecommendUser, joining the department and job title into one
 * line. A MyRecommendUserListener can be stored through the setter by whoever binds the row.
 */
package com.mitalin.activity.myfollow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.http.entity.RecommendUser;
import com.mitalin.activity.util.ImageViewUtil;

@SuppressLint("NewApi")
public class RecommendUserLinearLayout extends LinearLayout {

	protected ImageView mAvatar;
	protected ImageView mImgV;
	protected ImageView mImgExpert;
	protected TextView mAuthorTxt;
	protected TextView mHospitalTxt;
	protected TextView mJobTitleTxt;
	
	/**
	 * Null until setListener is called.
	 */
	MyRecommendUserListener mListener = null;

	public MyRecommendUserListener getListener() {
		return mListener;
	}

	public void setListener(MyRecommendUserListener mListener) {
		this.mListener = mListener;
	}

	public RecommendUserLinearLayout(Context context) {
		super(context);
	}

	public RecommendUserLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendUserLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecommendUserLinearLayout(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		initListeners();
		super.onFinishInflate();
	}

	void initViews() {
		mAvatar = (ImageView) findViewById(R.id.image_avatar);
		mImgV = (ImageView) findViewById(R.id.image_v);
		mImgExpert = (ImageView) findViewById(R.id.image_expert);
		mAuthorTxt = (TextView)findViewById(R.id.text_author);
		mHospitalTxt = (TextView)findViewById(R.id.text_hospital);
		mJobTitleTxt = (TextView)findViewById(R.id.text_jobtitle);
	}

	void initListeners() {
	}

	public void initValues(RecommendUser recommendUser) {
		mAvatar.setTag(recommendUser.articleSeq);
		ImageViewUtil.loadPhotoImage(mAvatar, recommendUser.articleSeq);

		// Only the exact string "Y" shows a badge; any other value, including null, hides it with
		// INVISIBLE, which keeps its space in the layout.
		if ("Y".equals(recommendUser.isV)) {
			mImgV.setVisibility(View.VISIBLE);
		} else {
			mImgV.setVisibility(View.INVISIBLE);
		}

		mAuthorTxt.setText(recommendUser.name);

		if ("Y".equals(recommendUser.isExpert)) {
			mImgExpert.setVisibility(View.VISIBLE);
		} else {
			mImgExpert.setVisibility(View.INVISIBLE);
		}
		mHospitalTxt.setText(recommendUser.institutionValue);
		String jobTitlePlusDept = recommendUser.jobTitleValue;
		// The department goes before the job title with one space between them, so "Surgery" and
		// "Chief" give "Surgery Chief"; a null or empty department leaves the job title alone.
		if (!TextUtils.isEmpty(recommendUser.deptValue)) {
			jobTitlePlusDept = recommendUser.deptValue + " " + jobTitlePlusDept;
		}
		mJobTitleTxt.setText(jobTitlePlusDept);
	}
	/**
	 * Callback that takes a user seq; this class only stores it.
	 */
	public interface MyRecommendUserListener {

		void gotoUserInfo(String commentUserSeq);

	}
}
