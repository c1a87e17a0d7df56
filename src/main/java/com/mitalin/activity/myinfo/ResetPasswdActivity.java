/*
 * The first step of a password reset. It takes a name, a phone number and an SMS code, asks the
 * server to send the code and runs a 60-second countdown on the code button. After the server
 * confirms the code, it opens NewPasswdActivity with the three values and closes itself. Name and
 * phone can come in as intent extras; the fields are then filled and locked. The countdown is
 * driven by message 99 on MyHandler, which the send-code callback posts once the server reports
 * success.
 */
package com.mitalin.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.ResetCheckVerifyCodeRequest;
import com.mitalin.activity.net.http.request.myInfo.ResetVerifyCodeRequest;
import com.mitalin.activity.net.http.response.myInfo.ResetCheckVerifyCodeResponse;
import com.mitalin.activity.net.http.response.myInfo.ResetVerifyCodeResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.PhoneNumUtil;
import com.mitalin.activity.util.ToastUtil;

import java.lang.ref.WeakReference;

public class ResetPasswdActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forget_reset_passwd);

		initViews();
		initListeners();
		
		// The handler has to exist before any send-code response arrives, because that callback
		// posts message 99 to it.
		mHandler = new MyHandler(this);
	}

	/**
	 * These match the literal keys "name" and "phone" that gotoPasswd puts on the intent for the
	 * next screen.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_PHONE = "phone";
	/**
	 * confirm rejects a code of any other length before any request is sent.
	 */
	public static final int SMS_VERIFY_CODE_LENGTH = 6;

	protected TitleView mTitleView;

	protected EditText mNameEdit, mPhoneNumEdit;
	protected EditText mVerifyCodeEdit;

	protected Button mVerifyCodeBtn;
	protected Button mConfirmBtn;

	/**
	 * 从密码修改专来获取数据或者显示姓名时需要用到
	 */
	String mName, mPhone;

	protected void initViews() {
		mTitleView = (TitleView) findViewById(R.id.layout_title);
		mPhoneNumEdit = (EditText) findViewById(R.id.edit_phonenum);
		mNameEdit = (EditText) findViewById(R.id.edit_name);
		mVerifyCodeEdit = (EditText) findViewById(R.id.edit_verifycode);

		mVerifyCodeBtn = (Button) findViewById(R.id.button_verify);
		mConfirmBtn = (Button) findViewById(R.id.button_confirm);

		initValues();
	}

	/**
	 * 从密码修改栏跳过来时,会有姓名电话，
	 */
	protected void initValues() {
		Intent intent = getIntent();
		mName = intent.getStringExtra(KEY_NAME);
		mPhone = intent.getStringExtra(KEY_PHONE);

		// An extra that was passed fills its field and disables editing. A missing extra (null)
		// leaves the field editable.
		if (mName != null) {
			mNameEdit.setText(mName);
			mNameEdit.setEnabled(false);
		}
		if (mPhone != null) {
			mPhoneNumEdit.setText(mPhone);
			mPhoneNumEdit.setEnabled(false);
		}
	}

	protected void initListeners() {
		mTitleView.initModel("修改密码", true, false);
		mTitleView.setListener(this);

		mVerifyCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	ResetVerifyCodeRequest mVerifyCodeRequest;
	/**
	 * On success the countdown starts and a toast confirms the send. Otherwise the server's
	 * message is shown if it has one, else a generic network toast.
	 */
	IDataStatusChangedListener<ResetVerifyCodeResponse> mVerifyCodeResponse = new IDataStatusChangedListener<ResetVerifyCodeResponse>() {
		@Override
		public void onDataStatusChanged(BaseRequest<ResetVerifyCodeResponse> task, ResetVerifyCodeResponse response, int dataStatus, Throwable e) {
			hideLoading();

			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				mHandler.sendEmptyMessage(99);
				ToastUtil.showToast(ResetPasswdActivity.this, "已成功发送验证码");
			} else if (response != null && !TextUtils.isEmpty(response.message)) {
				ToastUtil.showToast(ResetPasswdActivity.this, response.message);
			} else {
				ToastUtil.showToast(ResetPasswdActivity.this, "无法连接网络，请检查网络");
			}
		}

	};

	/**
	 * The checks run in order and only the first failing one shows a toast. The request is sent
	 * only after name, phone and phone format all pass.
	 */
	protected void getVerifyCode() {
		final String name = mNameEdit.getText().toString();
		final String phone = mPhoneNumEdit.getText().toString();

		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(this, "用户姓名不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, "手机号码不能为空");
		} else if (!PhoneNumUtil.isValidPhone(phone)) {
			ToastUtil.showToast(this, "手机号码不正确");
		} else {

			mVerifyCodeRequest = new ResetVerifyCodeRequest(this, name, phone);
			mVerifyCodeRequest.post(mVerifyCodeResponse);
		}
	}

	ResetCheckVerifyCodeRequest mCheckRequest;
	/**
	 * Success moves on to the new-password screen. A failure shows the server's message, or a
	 * generic toast if there is none.
	 */
	IDataStatusChangedListener<ResetCheckVerifyCodeResponse> mCheckResponse = new IDataStatusChangedListener<ResetCheckVerifyCodeResponse>() {
		@Override
		public void onDataStatusChanged(BaseRequest<ResetCheckVerifyCodeResponse> task, ResetCheckVerifyCodeResponse response, int dataStatus,
				Throwable e) {

			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				gotoPasswd();
			} else if (response != null && !TextUtils.isEmpty(response.message)) {
				ToastUtil.showToast(ResetPasswdActivity.this, response.message);
			} else {
				ToastUtil.showToast(ResetPasswdActivity.this, "验证码校验失败");
			}

		}

	};

	/**
	 * Example: "12345" passes the empty checks but fails the fixed length of 6, so a toast is
	 * shown and no request is sent.
	 */
	protected void confirm() {
		final String name = mNameEdit.getText().toString();
		final String phone = mPhoneNumEdit.getText().toString();
		String verifyCode = mVerifyCodeEdit.getText().toString();

		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(this, "用户姓名不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, "手机号码不能为空");
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showToast(this, "验证码不能为空");
		} else if (!PhoneNumUtil.isValidPhone(phone)) {
			ToastUtil.showToast(this, "手机号码不正确");
		} else if (verifyCode.length() != SMS_VERIFY_CODE_LENGTH) { // 短信校验码固定6位
			ToastUtil.showToast(this, "验证码不正确");
		} else {

			// Only the phone and code are sent for the check; the name goes to the next screen
			// through gotoPasswd.
			mCheckRequest = new ResetCheckVerifyCodeRequest(this, phone, verifyCode);
			mCheckRequest.get(mCheckResponse);
		}
	}

	/**
	 * Passes the values currently in the fields. finish() removes this screen, so going back from
	 * the next one does not return here.
	 */
	void gotoPasswd() {
		// 跳转到修改密码界面
		final Intent intent = new Intent(this, NewPasswdActivity.class);

		intent.putExtra("name", mNameEdit.getText().toString());
		intent.putExtra("phone", mPhoneNumEdit.getText().toString());
		intent.putExtra("code", mVerifyCodeEdit.getText().toString());

		startActivity(intent);

		finish();
	}

	public static final int AUTH_CODE_COUNTDOWN_TIME = 60; // 倒计时为60秒

	/**
	 * Seconds left on the countdown. It is reset to 60 when the countdown ends.
	 */
	private int waitTime = AUTH_CODE_COUNTDOWN_TIME;
	MyHandler mHandler;

	/**
	 * Holds the activity weakly, so a queued delayed message does not keep a destroyed activity
	 * alive. If the activity is gone, no further message is posted and the countdown stops.
	 */
	static class MyHandler extends Handler {
		WeakReference<ResetPasswdActivity> mActivity;

		public MyHandler(ResetPasswdActivity activity) {
			mActivity = new WeakReference<ResetPasswdActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ResetPasswdActivity theActivity = mActivity.get();
			if (theActivity != null) {

				switch (msg.what) {

				case 99:
					// Example: from 60, the first message shows "59秒后重试" and posts again one
					// second later. At 0 the button stays disabled. The next message drops the
					// count to -1, which restores the label, re-enables the button and resets the
					// count to 60.
					theActivity.waitTime = theActivity.waitTime - 1;

					theActivity.mVerifyCodeBtn.setText(theActivity.waitTime + "秒后重试");
					if (theActivity.waitTime >= 0) {
						theActivity.mVerifyCodeBtn.setEnabled(false);
						sendEmptyMessageDelayed(99, 1000);
					} else {
						theActivity.waitTime = AUTH_CODE_COUNTDOWN_TIME;
						theActivity.mVerifyCodeBtn.setText("获取验证码");
						theActivity.mVerifyCodeBtn.setEnabled(true);
					}
					break;
				default:
					break;
				}
			}
		}
	};

}
