/*
 * Last step of a password reset: takes name, phone and verification code from the launching
 * intent, checks the two typed passwords and posts a reset request. The callback finishes the
 * screen on success and otherwise shows the server's message or a generic failure text.
 */
package com.mitalin.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.ResetPasswdRequest;
import com.mitalin.activity.net.http.response.myInfo.ResetPasswdResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

import java.util.regex.Pattern;

public class NewPasswdActivity extends BaseActivity {
	/**
	 * Intent extra keys the launching screen must fill; a missing extra is read as null.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_CODE = "code";
	
	TitleView mTitleView;
	ResetPasswdRequest mResetRequest;
	EditText mPasswdEdit;
	EditText mConfirmPasswdEdit;
	Button mConfirmBtn;
	String mName;
	String mPhone;
	String mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_passwd);
		initViews();
		initListeners();
	}

	void initViews() {
		mTitleView = (TitleView) findViewById(R.id.layout_title);
		mPasswdEdit = (EditText) findViewById(R.id.edit_passwd);
		mConfirmPasswdEdit = (EditText) findViewById(R.id.edit_confirm_passwd);
		mConfirmBtn = (Button) findViewById(R.id.button_confirm);
		Intent intent = getIntent();
		mName = intent.getStringExtra(KEY_NAME);
		mPhone = intent.getStringExtra(KEY_PHONE);
		mCode = intent.getStringExtra(KEY_CODE);
	}

	void initListeners() {
		mTitleView.initModel("重置密码", true, false);
		mTitleView.setListener(this);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	/**
	 * Checks run in order and only the first failure is shown: empty new password, empty
	 * confirmation, mismatch, then format.
	 */
	void confirm() {
		String passwd = mPasswdEdit.getText().toString();
		String confirmPasswd = mConfirmPasswdEdit.getText().toString();
		if (TextUtils.isEmpty(passwd)) {
			ToastUtil.showToast(this, "新密码不能为空");
		} else if (TextUtils.isEmpty(confirmPasswd)) {
			ToastUtil.showToast(this, "确认密码不能为空");
		} else if (!passwd.equals(confirmPasswd)) {
			ToastUtil.showToast(this, "您两次输入的密码不一致");
		} else if(!Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,12}$", passwd)){
			ToastUtil.showToast(this, "密码只能是6-12位，且必须为数字和字母的组合");
		} else {
			// Sends the code, name and phone from the intent together with the new password.
			mResetRequest = new ResetPasswdRequest(this, mCode, mName, mPhone, passwd);
			mResetRequest.post(mResetResposne);
		}
	}

	IDataStatusChangedListener<ResetPasswdResponse> mResetResposne = new IDataStatusChangedListener<ResetPasswdResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<ResetPasswdResponse> data, ResetPasswdResponse response,
				int dataStatus, Throwable error) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				ToastUtil.showToast(NewPasswdActivity.this, "重置密码成功");
				// Closes the screen only on success, so the user can correct input after a
				// failure.
				finish();
			} else if (response != null && !TextUtils.isEmpty(response.message)) {
				ToastUtil.showToast(NewPasswdActivity.this, response.message);
			} else {
				ToastUtil.showToast(NewPasswdActivity.this, "重置密码失败");
			}
		}
	};
}
