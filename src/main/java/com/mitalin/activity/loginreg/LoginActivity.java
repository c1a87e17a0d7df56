/*
 * Login screen. It checks the typed phone number and password locally, saves them to
 * UserInfoModel, posts a LoginRequest and shows a loading indicator until mLoginResponse fires. On
 * success LoginUtil picks the next screen and this activity finishes; on failure a toast says
 * whether the credentials or the network were at fault. The forgot-password button opens
 * ForgetPasswdDialog, whose phone and mail choices start ResetPasswdActivity or
 * ResetPasswdMailActivity.
 */
package com.mitalin.activity.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myinfo.ResetPasswdActivity;
import com.mitalin.activity.myinfo.ResetPasswdMailActivity;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.LoginRequest;
import com.mitalin.activity.net.http.response.LoginResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ErrorProc;
import com.mitalin.activity.util.PasswdUtil;
import com.mitalin.activity.util.PhoneNumUtil;
import com.mitalin.activity.util.ToastUtil;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity {
	Button mLoginBtn;
	EditText mUsernameTxt;
	EditText mPasswdTxt;
	Button mForgetBtn;
	/**
	 * Holds the most recent request; each valid login press replaces it.
	 */
	LoginRequest mLoginRequest;
	
	/**
	 * 登录回调
	 */
	IDataStatusChangedListener<LoginResponse> mLoginResponse = new IDataStatusChangedListener<LoginResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<LoginResponse> data, LoginResponse response,
				int dataStatus, Throwable error) {
			// Hidden before branching, so both success and failure clear the indicator that login
			// showed.
			hideLoading();
			// A reply counts as success only if it is non-null and its code matches ErrorCode.OK,
			// ignoring case. Everything else goes to loginFailed.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				loginSuccess(response);
			} else {
				loginFailed(response, error);
			}
		}
		
	};
	
	/**
	 * 登录成功
	 * @param response
	 */
	void loginSuccess(LoginResponse response) {
		LoginUtil.loginSuccess(LoginActivity.this, UserInfoModel.getInstance(), response);
		this.finish();
	}
	
	/**
	 * 登录失败
	 * @param response
	 * @param error
	 */
	void loginFailed(LoginResponse response, Throwable error) {
		// Only these two codes give the wrong-username-or-password message. Any other code, or a
		// null response, is reported as a network problem.
		if (response != null && ("0x05".equals(response.code) || "0x06".equals(response.code))) {
			ToastUtil.showToast(this, "登录失败：用户名或密码错误");
		} else {
			Toast.makeText(LoginActivity.this, "登录失败：请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up and listeners attached on every resume, not once in onCreate, so the
		// fields are refreshed each time the screen comes back.
		initViews();
		initListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	void initViews() {
		mLoginBtn = (Button)this.findViewById(R.id.button_login);
		mUsernameTxt = (EditText)this.findViewById(R.id.edittext_username);
		mPasswdTxt = (EditText)this.findViewById(R.id.edittext_password);
		mForgetBtn = (Button)this.findViewById(R.id.button_forget_passwd);
	}
	
	void initListeners() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		
		mForgetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoForgetPasswd();
			}
		});
	}

	/**
	 * 登录
	 */
	void login() {
		String username = mUsernameTxt.getText().toString();
		String passwd = mPasswdTxt.getText().toString();
		
		// The username must pass both phone-number checks before the password is checked, so each
		// press shows at most one toast, for the first field that fails.
		if (!PhoneNumUtil.checkPhoneNum(username) || !PhoneNumUtil.isValidUsername(username)) {
			ToastUtil.showToast(this, ErrorProc.ERROR_MSG_USERNAME);
		} else if (!PasswdUtil.checkPasswd(passwd)) {
			ToastUtil.showToast(this, ErrorProc.ERROR_MSG_PASSWD);
		} else {
			// The credentials are saved to the model before the request is sent, so they are
			// stored even if the login then fails.
			UserInfoModel.getInstance().setPhoneNum(this, username);
			UserInfoModel.getInstance().setPasswd(this, passwd);
			mLoginRequest = new LoginRequest(this, username, passwd);
			mLoginRequest.post(mLoginResponse);
			showLoading();
		}
	}
	
	/**
	 * 进入忘记密码页面
	 */
	void gotoForgetPasswd() {
		ForgetPasswdDialog dlg = new ForgetPasswdDialog(LoginActivity.this);
		dlg.mListener = new ForgetPasswdDialog.ForgetResetPasswdInterface() {
			@Override
			public void onPhone() {
				Intent intent = new Intent(LoginActivity.this, ResetPasswdActivity.class);
				startActivity(intent);
			}

			@Override
			public void onMail() {
				Intent intent = new Intent(LoginActivity.this, ResetPasswdMailActivity.class);
				startActivity(intent);
			}
			
		};
		dlg.show();
	}
}
