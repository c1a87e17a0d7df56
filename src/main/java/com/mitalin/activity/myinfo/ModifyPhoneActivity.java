/*
 * Lets the signed-in user change their phone number in two steps: request an SMS code for the new
 * number, then send the number together with the code. Both steps check the input locally before
 * sending, and each reports through its own listener, which hides loading and shows the server's
 * message or a fallback toast. A successful code request starts a countdown in MyHandler that
 * ticks once a second through waitTime and keeps the code button disabled until it runs out; a
 * successful confirmation closes the screen.
 */
package com.mitalin.activity.myinfo;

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
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.ConfirmModifyPhoneRequest;
import com.mitalin.activity.net.http.request.myInfo.PhoneModificationRequest;
import com.mitalin.activity.net.http.response.myInfo.ConfirmModifyPhoneResponse;
import com.mitalin.activity.net.http.response.myInfo.PhoneModificationResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.PhoneNumUtil;
import com.mitalin.activity.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 修改手机号码
 * */
public class ModifyPhoneActivity extends BaseActivity 
{
	/**
	 * Seconds the code button stays locked after a code is sent; waitTime restarts from this
	 * value.
	 */
	public static final int AUTH_CODE_COUNTDOWN_TIME   			= 60;
	
	/**
	 * Exact length a code must have before confirm sends it.
	 */
	public static final int SMS_VERIFY_CODE_LENGTH				= 6;
	
	/**
	 * Seconds left in the countdown, changed only by MyHandler's ticks.
	 */
	private int 						waitTime 					= AUTH_CODE_COUNTDOWN_TIME;
	
	private static final int MSG_COUNTDOWN = 99;
	
	MyHandler			 				mHandler;
	
	
	TitleView							mTitleView;
	EditText							mPhoneEdit;
	EditText							mVerifyCodeEdit;
	Button								mVerifyCodeBtn;
	Button								mConfirmBtn;
	
	
	PhoneModificationRequest			mVerifyRequest;
	ConfirmModifyPhoneRequest			mConfirmRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		
		initViews();
		initListeners();
		
		mHandler = new MyHandler(this);
	}
	
	void initViews() {
		mTitleView = (TitleView) findViewById(R.id.layout_title);
		mPhoneEdit = (EditText) findViewById(R.id.edit_phone);
		mVerifyCodeEdit = (EditText) findViewById(R.id.edit_verify);
		mVerifyCodeBtn = (Button) findViewById(R.id.button_verify);
		mConfirmBtn = (Button) findViewById(R.id.button_confirm);
	}
	
	void initListeners() {
		mTitleView.initModel("修改手机号", true, false);
		mTitleView.setListener(this);
		
		mVerifyCodeBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				getVerifyCode();
			}
		});
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				confirm();
			}
		});
	}
	
	/**
	 * 发送手机号，获取验证码
	 * */
	void getVerifyCode() {
	    String phonenum = mPhoneEdit.getText().toString();
		// 判断手机号是否为空
		if (TextUtils.isEmpty(phonenum)) {
			ToastUtil.showToast(this, "请输入手机号");
			return;
		}

		// 判断手机号是否正确
		if (!PhoneNumUtil.isValidPhone(phonenum)) {
			ToastUtil.showToast(this, "手机号码不正确");
			return;
		}
        // mSeq of the signed-in user tells the server whose number is being changed.
        mVerifyRequest = new PhoneModificationRequest(this, phonenum, UserInfoModel.getInstance().mSeq);
        mVerifyRequest.post(mVerifyResponse);
	}
	
	IDataStatusChangedListener<PhoneModificationResponse> mVerifyResponse = new IDataStatusChangedListener<PhoneModificationResponse>() {
		
		@Override
		public void onDataStatusChanged(BaseRequest<PhoneModificationResponse> request,
				PhoneModificationResponse response, int dataStatus, Throwable throwable) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				// A second answer must not start a second countdown beside the first.
				mHandler.removeMessages(MSG_COUNTDOWN);
				mHandler.sendEmptyMessage(MSG_COUNTDOWN);
				ToastUtil.showToast(ModifyPhoneActivity.this, "验证码已发送");
			} else if (response != null && !TextUtils.isEmpty(response.message)) {
				ToastUtil.showToast(ModifyPhoneActivity.this, response.message);
			} else {
				ToastUtil.showToast(ModifyPhoneActivity.this, "无法连接网络，请检查网络");
			}
		}
	};
	
    /**
     * Static with a weak reference so pending countdown messages do not keep a closed activity
     * alive; once the activity is gone the message is dropped and the chain of ticks stops.
     */
    static class MyHandler extends Handler {

    	WeakReference<ModifyPhoneActivity> mActivity;
    	
        public MyHandler(ModifyPhoneActivity activity) {
        	mActivity = new WeakReference<ModifyPhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        	ModifyPhoneActivity activity = mActivity.get();
        	if (activity != null) {
	            switch (msg.what) {
	                case MSG_COUNTDOWN:
	                    {
	                    	// Decrements before showing, so the first tick shows 59. Example: at
	                    	// waitTime 0 the button shows 0 and one more tick is scheduled; that
	                    	// tick makes it -1, which resets waitTime to 60, restores the label
	                    	// and enables the button, about 61 seconds after the first tick.
	                    	activity.waitTime--;
	                    	activity.mVerifyCodeBtn.setText(String.valueOf(activity.waitTime) + "秒后重试");
	                    	if (activity.waitTime >= 0) {
	                    		activity.mVerifyCodeBtn.setEnabled(false);
	                            sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
	                        } else {
	                        	activity.waitTime = AUTH_CODE_COUNTDOWN_TIME;
	                        	activity.mVerifyCodeBtn.setText("获取验证码");
	                        	activity.mVerifyCodeBtn.setEnabled(true);
	                        }
	                    }
	                    break;
	                    
	                default:
	                	break;
            }
      	}
        }

    }
    
    /**
     * 提交修改请求
     * */
    void confirm() {
		
		String phonenum = mPhoneEdit.getText().toString();
		String verifyCode = mVerifyCodeEdit.getText().toString();
		
		// 判断手机号是否为空
		if (TextUtils.isEmpty(phonenum)) {
			ToastUtil.showToast(this, "请输入手机号");
			return;
		}
	    
		// 判断验证码为空
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showToast(this, "验证码不能为空");
			return;
		}
		
		// 判断手机号是否正确
		if (!PhoneNumUtil.isValidPhone(phonenum)) {
			ToastUtil.showToast(this, "手机号码不正确");
			return;
		}
		
		// 判断验证码长度
		if (verifyCode.length() != SMS_VERIFY_CODE_LENGTH) {
			ToastUtil.showToast(this, "验证码不正确");
			return;
		}

		// Sent as a PUT with the new number, the user's mSeq and the code.
		mConfirmRequest = new ConfirmModifyPhoneRequest(this, phonenum, UserInfoModel.getInstance().mSeq, verifyCode);
		mConfirmRequest.put(mConfirmResponse);

	
	}
    
    IDataStatusChangedListener<ConfirmModifyPhoneResponse> mConfirmResponse = new IDataStatusChangedListener<ConfirmModifyPhoneResponse>() {
		
		@Override
		public void onDataStatusChanged(BaseRequest<ConfirmModifyPhoneResponse> request,
				ConfirmModifyPhoneResponse response, int dataStatus, Throwable throwable) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				ToastUtil.showToast(ModifyPhoneActivity.this, "修改手机号成功");
				// Closing the screen ends the flow; a failure keeps it open so the user can try
				// again.
				ModifyPhoneActivity.this.finish();
			} else if (response != null && ! TextUtils.isEmpty(response.message)) {
				ToastUtil.showToast(ModifyPhoneActivity.this, response.message);
			} else {
				ToastUtil.showToast(ModifyPhoneActivity.this, "修改手机号失败");
			}
		}
	};
}
