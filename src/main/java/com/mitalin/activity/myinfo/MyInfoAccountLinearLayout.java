/*
 * Account section of the profile screen. It shows the user's email and phone, lets the user open
 * an email edit row, and checks the new address before reporting it. Child views are looked up in
 * onFinishInflate, so the layout's XML must contain them. Every click is forwarded to the
 * package-visible mListener and is skipped while mListener is null. initValues fills the section
 * from a profile reply, and confirmMailChanged returns it to display mode after a change is
 * accepted.
 */
package com.mitalin.activity.myinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;
import com.mitalin.activity.util.PhoneNumUtil;
import com.mitalin.activity.util.ToastUtil;

@SuppressLint("NewApi")
public class MyInfoAccountLinearLayout extends LinearLayout {

	MyInfoAccountListener mListener;

	LinearLayout mMailShowLayout;
	TextView mMailText;
	Button mMailChangeBtn;
	LinearLayout mMailEditLayout;
	EditText mMailEdit;
	Button mMailConfirmBtn;

	LinearLayout mPhoneShowLayout;
	TextView mPhoneText;
	Button mPhoneChangeBtn;

	TextView mResetPasswd;
	
	/**
	 * Copied from the profile in initValues; mMail holds the account username. The confirm methods
	 * do not update these fields.
	 */
	public String mName, mMail, mPhone;

	public interface MyInfoAccountListener {
		void onResetClick();

		void onMailChangeConfirm(String mail);

		void onPhoneChangeConfirm();
	}

	public MyInfoAccountLinearLayout(Context context) {
		super(context);
	}

	public MyInfoAccountLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyInfoAccountLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyInfoAccountLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		// Views are bound before listeners, because each listener uses the bound fields.
		initViews();
		initListeners();
		super.onFinishInflate();
	}

	void initViews() {
		mMailShowLayout = (LinearLayout) findViewById(R.id.layout_mail_show);
		mMailText = (TextView) findViewById(R.id.textview_mail);
		mMailChangeBtn = (Button) findViewById(R.id.button_mail_change);

		mMailEditLayout = (LinearLayout) findViewById(R.id.layout_mail_edit);
		mMailEdit = (EditText) findViewById(R.id.edit_mail);
		mMailConfirmBtn = (Button) findViewById(R.id.button_mail_confirm);

		mPhoneShowLayout = (LinearLayout) findViewById(R.id.layout_phone_show);
		mPhoneText = (TextView) findViewById(R.id.textview_phone);
		mPhoneChangeBtn = (Button) findViewById(R.id.button_phone_change);

		mResetPasswd = (TextView) findViewById(R.id.textview_reset_passwd);
	}

	void initListeners() {
		mResetPasswd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mListener != null) {
					mListener.onResetClick();
				}
			}
		});
		mMailChangeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the read-only email row for the edit row; confirmMailChanged swaps them
				// back.
				mMailShowLayout.setVisibility(View.GONE);
				mMailEditLayout.setVisibility(View.VISIBLE);
			}
		});
		mMailConfirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = mMailEdit.getText().toString();
				// An empty entry is rejected with a toast before the format check runs.
				if (TextUtils.isEmpty(email)) {
					ToastUtil.showToast(getContext(), "请输入新的邮箱");
					return;
				}
				// The format check uses PhoneNumUtil.isValidUsername; on failure a toast is shown
				// and nothing is reported.
				if (!PhoneNumUtil.isValidUsername(email)) {
					ToastUtil.showToast(getContext(), "请输入正确格式的邮箱");
					return;
				}
				if (mListener != null) {
					// The edit row stays open after this call until confirmMailChanged is invoked.
					mListener.onMailChangeConfirm(email);
				}
			}
		});
		mPhoneChangeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only reports the click; this layout takes no phone input.
				if (mListener != null) {
					mListener.onPhoneChangeConfirm();
				}
			}
		});
	}

	/**
	 * Requires profile.data.accountInfo to be non-null; there is no guard against null.
	 */
	public void initValues(MyProfileResponse profile) {
		mMailText.setText(profile.data.accountInfo.username);
		mPhoneText.setText(profile.data.accountInfo.phone);
		mName = profile.data.accountInfo.name;
		mPhone = profile.data.accountInfo.phone;
		mMail = profile.data.accountInfo.username;
	}

	/**
	 * Updates only the displayed text; mPhone keeps its old value.
	 */
	public void confirmPhoneChanged(String newNum) {
		mPhoneText.setText(newNum);
	}

	public void confirmMailChanged(String newMail) {
		mMailText.setText(newMail);
		mMailEditLayout.setVisibility(View.GONE);
		mMailShowLayout.setVisibility(View.VISIBLE);
	}

}
