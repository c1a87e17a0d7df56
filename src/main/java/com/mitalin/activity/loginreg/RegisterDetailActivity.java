/*
 * Final registration step. It takes the phone number and verification code from the launching
 * intent, collects a real name and a password typed twice, and sends a RegisterRequest. On success
 * RegisterAlertDialog asks where to go next, and either choice logs in with the same phone number
 * and password. mGotoInfo then decides whether the successful login opens
 * FinishInfoAfterReigsterActivity or the screen LoginUtil chooses. A failed login sends the user
 * to LoginActivity in a fresh task.
 */
package com.mitalin.activity.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.LoginRequest;
import com.mitalin.activity.net.http.request.RegisterRequest;
import com.mitalin.activity.net.http.response.LoginResponse;
import com.mitalin.activity.net.http.response.RegisterResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ErrorProc;
import com.mitalin.activity.util.PasswdUtil;
import com.mitalin.activity.util.RealNameUtil;
import com.mitalin.activity.util.ToastUtil;

/**
 * 注册最终页面，输入注册用户名的详细信息
 */
public class RegisterDetailActivity extends BaseActivity implements RegisterAlertDialog.RegisterAlertListener {
	/**
	 * Intent extra keys that the launching screen must set; they are read in getIntentValues.
	 */
	public static final String INTENT_REGISTERDETAIL_PHONENUM = "phonenum";
	public static final String INTENT_REGISTERDETAIL_VERIFICATIONCODE = "verificationcode";
	EditText mRealNameEdit;
	EditText mPasswordEdit;
	EditText mConfirmPasswordEdit;
	Button mRegisterBtn;
	String mPhoneNum;
	String mVerificationCode;
	RegisterRequest mRegisterRequest;
	LoginRequest mLoginRequest;
	/**
	 * Set only by gotoInfo and read in loginSuccess. It stays false when the user picks the main
	 * screen.
	 */
	boolean mGotoInfo;
	
	/**
	 * 注册回调
	 */
	IDataStatusChangedListener<RegisterResponse> mRegisterResponse = new IDataStatusChangedListener<RegisterResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<RegisterResponse> data,
				RegisterResponse response, int dataStatus, Throwable error) {
			hideLoading();
			// Success needs a non-null response whose code equals ErrorCode.OK, ignoring case.
			// Anything else goes to registerFailed.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				registerSuccess(response);
			} else {
				registerFailed(response, error);
			}
		}
		
	};
	
	/**
	 * 注册成功
	 * @param response
	 */
	void registerSuccess(RegisterResponse response) {
		// The activity is its own dialog listener, so the dialog's buttons lead to gotoInfo or
		// gotoMain below.
		RegisterAlertDialog dialog = new RegisterAlertDialog(this);
		dialog.setListener(this);
		dialog.show();
	}
	
	/**
	 * 注册失败
	 * @param response
	 * @param error
	 */
	void registerFailed(RegisterResponse response, Throwable error) {
		// The server's message is shown when present. A null response or an empty message falls
		// back to a generic failure toast.
		if (response != null && !TextUtils.isEmpty(response.message)) {
			Toast.makeText(this, response.message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 登录回调
	 */
	IDataStatusChangedListener<LoginResponse> mLoginResponse = new IDataStatusChangedListener<LoginResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<LoginResponse> data, LoginResponse response,
				int dataStatus, Throwable error) {
			hideLoading();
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
		if (mGotoInfo) {
			// 完善信息 is for the account just registered, so it opens once that account is logged in
			UserInfoModel.getInstance().setWithLoginResponse(this, response);
			Intent intent = new Intent(this, FinishInfoAfterReigsterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			LoginUtil.loginSuccess(RegisterDetailActivity.this, UserInfoModel.getInstance(), response);
		}
		this.finish();
	}
	
	/**
	 * 登录失败
	 * @param response
	 * @param error
	 */
	void loginFailed(LoginResponse response, Throwable error) {
		// Registration has already succeeded by this point, so the user is sent to the login
		// screen, in a cleared task, to sign in by hand.
		ToastUtil.showToast(RegisterDetailActivity.this, "登录失败");
		Intent intent = new Intent(RegisterDetailActivity.this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		RegisterDetailActivity.this.startActivity(intent);
		RegisterDetailActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_detail);
		initViews();
		initListeners();
	}
	
	/**
	 * 初始化views
	 */
	void initViews() {
		mRealNameEdit = (EditText)this.findViewById(R.id.edittext_realname);
		mPasswordEdit = (EditText)this.findViewById(R.id.edittext_password);
		mConfirmPasswordEdit = (EditText)this.findViewById(R.id.edittext_confirm_password);
		mRegisterBtn = (Button)this.findViewById(R.id.button_register);
	}
	
	/**
	 * 初始化listeners
	 */
	void initListeners() {
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegisterBtnClick();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extras are reread on every resume, which puts them in place before any click can
		// reach onRegisterBtnClick.
		getIntentValues();
	}
	
	/**
	 * 获取传递过来的参数值，包括电话号码和验证码
	 */
	void getIntentValues() {
		mPhoneNum = getIntent().getStringExtra(INTENT_REGISTERDETAIL_PHONENUM);
		mVerificationCode = getIntent().getStringExtra(INTENT_REGISTERDETAIL_VERIFICATIONCODE);
	}
	
	/**
	 * 点击注册按钮处理
	 */
	void onRegisterBtnClick() {
		// Checks run in order and stop at the first failure, so only one toast appears. The order
		// is empty name, empty password, mismatch, PasswdUtil.comparePasswd, then
		// RealNameUtil.checkRealName.
		if (TextUtils.isEmpty(mRealNameEdit.getText().toString())) {
			ToastUtil.showToast(this, "真实姓名不能为空");
		} else if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
			ToastUtil.showToast(this, "密码不能为空");
		} else if (!mPasswordEdit.getText().toString().equals(mConfirmPasswordEdit.getText().toString())) {
			ToastUtil.showToast(this, "您两次输入的密码不一致");
		} else if (!PasswdUtil.comparePasswd(mPasswordEdit.getText().toString(), mConfirmPasswordEdit.getText().toString())) {
			ToastUtil.showToast(this, ErrorProc.ERROR_MSG_PASSWD);
		} else if (!RealNameUtil.checkRealName(mRealNameEdit.getText().toString())) {
			ToastUtil.showToast(this, ErrorProc.ERROR_MSG_REALNAME);
		} else {
			RegisterRequest.RegisterEntity regInfo = new RegisterRequest.RegisterEntity();
			regInfo.phone = mPhoneNum;
			regInfo.verifyCode = mVerificationCode;
			regInfo.password = mPasswordEdit.getText().toString();
			regInfo.name = mRealNameEdit.getText().toString();
			mRegisterRequest = new RegisterRequest(this, regInfo);
			// Registration is sent with put, while the logins here and in LoginActivity use post.
			mRegisterRequest.put(mRegisterResponse);
			showLoading();
		}
	}

	@Override
	public void gotoInfo() {
		mGotoInfo = true;
		// gotoInfo only sets the flag and reuses gotoMain's login. The flag is read when the login
		// reply arrives.
		gotoMain();
	}

	@Override
	public void gotoMain() {
		UserInfoModel userInfo = UserInfoModel.getInstance();
		userInfo.setPhoneNum(this, mPhoneNum);
		// The password is read again from the field rather than kept from registration, so the
		// login uses whatever the field holds at this moment.
		userInfo.setPasswd(this, mPasswordEdit.getText().toString()); 
		mLoginRequest = new LoginRequest(this, mPhoneNum, mPasswordEdit.getText().toString());
		mLoginRequest.post(mLoginResponse);
		showLoading();
	}
	
}
