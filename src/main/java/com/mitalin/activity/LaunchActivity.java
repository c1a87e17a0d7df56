/*
 * Startup screen that tries a silent login with stored credentials. Each onResume sends a
 * dictionary request and schedules a LOGIN message 500 ms later. The handler calls login, which
 * posts a LoginRequest with the stored phone number and password, or goes to IntroActivity when
 * either fails validation. The response listener sends success to loginSuccess, which hands off to
 * LoginUtil and finishes; failure goes to the intro. onPause cancels any request in flight and any
 * pending message, so leaving before the delay ends stops the login.
 */
package com.mitalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.loginreg.LoginUtil;
import com.mitalin.activity.model.DicModel;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.LoginRequest;
import com.mitalin.activity.net.http.response.LoginResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.PasswdUtil;
import com.mitalin.activity.util.PhoneNumUtil;

import java.lang.ref.WeakReference;

public class LaunchActivity extends BaseActivity {
	
	/* Common Objects begin */
	
	LoginRequest mLoginRequest;
	
	/* Common Objects end */
	
	/* Handlers begin */
	
	LaunchHandler mHandler = new LaunchHandler(this);
	
	/* Handlers end */
	
	/* Activity Methods begin */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		dicRequest(DicModel.ROOT_CODE, DicModel.ROOT_PARENT_CODE);
		// Because onPause removes this message, every return to the screen repeats both the
		// dictionary request and the 500 ms wait.
		mHandler.sendEmptyMessageDelayed(LaunchHandler.LOGIN, 500);
	}
	
	@Override
	protected void onPause() {
		if (mLoginRequest != null) {
			mLoginRequest.cancel(true);
		}
		
		// A null token removes every pending message and callback on this handler, including an
		// unsent LOGIN.
		mHandler.removeCallbacksAndMessages(null);
		
		super.onPause();
	}
	
	/* Activity Methods end */
	
	/* Internal Methods begin */
	
	void login() {
		UserInfoModel userinfo = UserInfoModel.getInstance();
		String phone_num = userinfo.getPhoneNum(this);
		String passwd = userinfo.getPasswd(this);
		if (PhoneNumUtil.checkPhoneNum(phone_num)
				&& PasswdUtil.checkPasswd(passwd)) {
			mLoginRequest = new LoginRequest(this, phone_num, passwd);
			mLoginRequest.post(mLoginResponse);
		} else {
			// Go to IntroActivity.
			gotoIntro();
		}
	}

	/* Internal Methods end */
	
	/* Request & Response begin */
	
	IDataStatusChangedListener<LoginResponse> mLoginResponse = new IDataStatusChangedListener<LoginResponse>() {
		
		@Override
		public void onDataStatusChanged(BaseRequest<LoginResponse> data,
				LoginResponse response, int dataStatus, Throwable e) {
			// Cleared first so a later onPause does not try to cancel a request that has already
			// answered.
			mLoginRequest = null;
			
			// Success needs a non-null response whose code equals ErrorCode.OK, ignoring case; a
			// null response counts as a failure.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				loginSuccess(response);
			} else {
				loginFailed(response, e);
			}
		}
	};
	
	void loginSuccess(LoginResponse response) {
		Intent i = getIntent();
		// If the launching intent carries the module extra, the intent goes to the four-argument
		// LoginUtil.loginSuccess overload; otherwise the three-argument form is used.
		if (i == null || !i.hasExtra("com.mitalin.activity.extra.module")) {
			LoginUtil.loginSuccess(this, UserInfoModel.getInstance(), response);
		} else {
			LoginUtil.loginSuccess(this, UserInfoModel.getInstance(), response, i);
		}
		finish();
	}
	
	/**
	 * Every failure, whether a bad code or an error, ends on the intro screen; response and e are
	 * not inspected.
	 */
	void loginFailed(LoginResponse response, Throwable e) {
		gotoIntro();
	}
	
	/* Request & Response end */
	
	/* Goto Activity Methods begin */
	
	void gotoIntro() {
		Intent i = new Intent(this, IntroActivity.class);
		this.startActivity(i);
		finish();
	}
	
	/* Goto Activity Methods end */
	
	/* Inner Class begin */
	
	private static class LaunchHandler extends Handler {
		static final int LOGIN = 10;
		
		/**
		 * Held weakly so that a queued message does not keep a finished activity in memory.
		 */
		WeakReference<LaunchActivity> mActivity;
		
		LaunchHandler(LaunchActivity activity) {
			mActivity = new WeakReference<LaunchActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				mActivity.get().login();
				break;
			}
		}
		
	}
	
	/* Inner Class end */
	
}
