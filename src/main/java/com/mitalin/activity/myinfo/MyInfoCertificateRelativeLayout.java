/*
 * Certification section of the profile screen. It shows name, institution, department, titles and
 * either the certificate image or a placeholder text, all taken from a profile reply. initValues
 * also sets the action button's label and click target from the verification state: verified,
 * review pending, or incomplete. Click handlers are attached in initValues rather than
 * initListeners, so each call replaces the button's previous handler.
 */
package com.mitalin.activity.myinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.WebConfig;

@SuppressLint("NewApi")
public class MyInfoCertificateRelativeLayout extends RelativeLayout {
	/**
	 * Receives button clicks; every callback is skipped while it is null.
	 */
	MyInfoCertificateListener mListener;
	TextView mFinishInfoBtn;
	TextView mNameText, mHospitalText, mDeptText, mjobTitelAText,
			mJobTitleBText, mAdminTitleText, mCertText;
	ImageView mCertImage;

	public MyInfoCertificateListener getListener() {
		return mListener;
	}

	public void setListener(MyInfoCertificateListener mListener) {
		this.mListener = mListener;
	}

	public interface MyInfoCertificateListener {
		void gotoCertAgain();

		void gotoFinishInfo();
	}

	public MyInfoCertificateRelativeLayout(Context context) {
		super(context);
	}

	public MyInfoCertificateRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyInfoCertificateRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyInfoCertificateRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		initListeners();
		super.onFinishInflate();
	}

	void initViews() {
		mFinishInfoBtn = (TextView) findViewById(R.id.button_finish_info);
		mNameText = (TextView) findViewById(R.id.textview_name);
		mHospitalText = (TextView) findViewById(R.id.textview_hospital);
		mDeptText = (TextView) findViewById(R.id.textview_dept);
		mjobTitelAText = (TextView) findViewById(R.id.textview_jobtitle_a);
		mJobTitleBText = (TextView) findViewById(R.id.textview_jobtitle_b);
		mAdminTitleText = (TextView) findViewById(R.id.textview_admintitle);
		mCertText = (TextView) findViewById(R.id.textview_cert);
		mCertImage = (ImageView) findViewById(R.id.image_cert);
	}

	void initListeners() {

	}

	/**
	 * Any exception, such as a null part of the profile, is swallowed and stops the method early,
	 * leaving the remaining views and the button handler unchanged.
	 */
	public void initValues(MyProfileResponse profile) {
		try {
			mNameText.setText(profile.data.accountInfo.name);
			mHospitalText.setText(profile.data.certInfo.institutionValue);
			mDeptText.setText(profile.data.certInfo.deptValue);
			mjobTitelAText.setText(profile.data.certInfo.jobTitleAValue);
			mJobTitleBText.setText(profile.data.certInfo.jobTitleBValue);
			mAdminTitleText.setText(profile.data.certInfo.adminTitleValue);
			// With a certificate, the image is loaded from a URL built from the account seq and
			// the placeholder text is hidden; without one, the reverse.
			if (profile.data.accountInfo.existsCert) {
				mCertImage.setVisibility(View.VISIBLE);
				mCertText.setVisibility(View.GONE);
				String certUrl = WebConfig
						.getUserCert(profile.data.accountInfo.seq);
				ImageViewUtil.loadImage(certUrl, mCertImage);
			} else {
				mCertImage.setVisibility(View.GONE);
				mCertText.setVisibility(View.VISIBLE);
			}
			// Verification requires exactly "Y", case-sensitive; any other value, including null,
			// falls through to the review-or-complete check.
			if ("Y".equals(profile.data.certInfo.isV)) {
				mFinishInfoBtn.setText("重新认证");
				mFinishInfoBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mListener != null) {
							mListener.gotoCertAgain();
						}
					}
				});
			} else {
				// Shows "under review" only when all five certInfo text fields are non-empty and
				// both a certificate and a photo exist; any gap shows "complete info". Both
				// branches call gotoFinishInfo, so only the label differs.
				if ((!TextUtils.isEmpty(profile.data.certInfo.institutionValue)
						&& !TextUtils
								.isEmpty(profile.data.certInfo.jobTitleAValue)
						&& !TextUtils
								.isEmpty(profile.data.certInfo.jobTitleBValue)
						&& !TextUtils
								.isEmpty(profile.data.certInfo.adminTitleValue)
						&& !TextUtils.isEmpty(profile.data.certInfo.deptValue))
						&& profile.data.accountInfo.existsCert
						&& profile.data.accountInfo.existsPhoto) {
					// 审核中
					mFinishInfoBtn.setText("您的信息正在审核中");
					mFinishInfoBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mListener != null) {
								mListener.gotoFinishInfo();
							}
						}
					});
				} else {
					mFinishInfoBtn.setText("完善信息");
					mFinishInfoBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mListener != null) {
								mListener.gotoFinishInfo();
							}
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}
}
