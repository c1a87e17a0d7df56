/*
 * Custom RelativeLayout that shows another user's certification details from a profile response.
 * onFinishInflate binds the child views from XML, and initValues then copies the account name and
 * certificate fields into them. It shows the certificate block or the not-certified block
 * depending on the verified flag.
 */
package com.mitalin.activity.myinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;

@SuppressLint("NewApi")
public class OtherInfoCertificateRelativeLayout extends RelativeLayout {
	View mCertInfoLayout;
	View mNoCertLayout;
	TextView mNameText;
	TextView mHospitalText;
	TextView mDeptText;
	TextView mjobTitelAText;
	TextView mJobTitleBText;
	TextView mAdminTitleText;
	
	public OtherInfoCertificateRelativeLayout(Context context) {
		super(context);
	}

	public OtherInfoCertificateRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherInfoCertificateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public OtherInfoCertificateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
    @Override
    protected void onFinishInflate() {
    	// Child views exist only after inflation, so the lookups must happen here and initValues
    	// must be called after it.
    	initViews();
    	initListeners();
        super.onFinishInflate();
    }

	void initViews() {
		mCertInfoLayout = findViewById(R.id.layout_cert_info);
		mNoCertLayout = findViewById(R.id.layout_nocert);
		mNameText = (TextView) findViewById(R.id.textview_name);
		mHospitalText = (TextView) findViewById(R.id.textview_hospital);
		mDeptText = (TextView) findViewById(R.id.textview_dept);
		mjobTitelAText = (TextView) findViewById(R.id.textview_jobtitle_a);
		mJobTitleBText = (TextView) findViewById(R.id.textview_jobtitle_b);
		mAdminTitleText = (TextView) findViewById(R.id.textview_admintitle);
	}

	void initListeners() {
	}
	
	public void initValues(MyProfileResponse response){
		// An exception part way, such as a null response or data, leaves fields set so far in
		// place and the visibility unchanged.
		try{
			if(response.data.accountInfo!=null){
				mNameText.setText(response.data.accountInfo.name);
				// The hospital is filled only when account info is also present, unlike the other
				// certificate fields.
				if(response.data.certInfo!=null){
					mHospitalText.setText(response.data.certInfo.institutionValue);
				}
			}
			
			if (response.data.certInfo != null) {
				mDeptText.setText(response.data.certInfo.deptValue);
				mjobTitelAText.setText(response.data.certInfo.jobTitleValue);
				mJobTitleBText.setText(response.data.certInfo.jobTitleBValue);
				mAdminTitleText.setText(response.data.certInfo.adminTitleValue);
			}

			// Only isV equal to "Y" shows the certificate block; any other value or missing
			// certInfo shows the not-certified block.
			if(response.data.certInfo!=null && "Y".equals(response.data.certInfo.isV)){
				mCertInfoLayout.setVisibility(View.VISIBLE);
				mNoCertLayout.setVisibility(View.GONE);
			}else{
				mCertInfoLayout.setVisibility(View.GONE);
				mNoCertLayout.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			
		}
	}
}
