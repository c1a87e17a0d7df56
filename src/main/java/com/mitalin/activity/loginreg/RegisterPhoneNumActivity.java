/*
 * Registers a phone number in two steps: it requests an SMS verification code for the entered
 * number, then checks the entered code against the server and, if it passes, opens
 * RegisterDetailActivity with both values. Both requests are posted asynchronously and answered
 * through the two IDataStatusChangedListener fields, which hide the loading view and branch on the
 * response code. A successful code request starts a once-per-second countdown driven by
 * RegisterPhoneNumHandler, which disables the code button and updates its label until waitTime
 * drops below zero. The handler is created in onCreate, before any request can answer.
 */
package com.mitalin.activity.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.CheckVerificationCodeRequest;
import com.mitalin.activity.net.http.request.GetVerificationCodeRequest;
import com.mitalin.activity.net.http.response.CheckVerificationCodeResponse;
import com.mitalin.activity.net.http.response.GetVerificationCodeResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.PhoneNumUtil;
import com.mitalin.activity.util.ToastUtil;

import java.lang.ref.WeakReference;

public class RegisterPhoneNumActivity extends BaseActivity implements ConfirmPhoneNumDialog.ConfirmPhoneNumListener {
    /**
     * Countdown length in seconds; the handler spends one 1000 ms message per second.
     */
    public static final int AUTH_CODE_COUNTDOWN_TIME = 60; // 验证码获取倒计时时间
    public static final int SMS_VERIFY_CODE_LENGTH = 6; // 验证码长度

    EditText mUsernameEdit;
    EditText mVerificationCodeEdit;
    Button mVerificationCodeBtn;
    Button mConfirmBtn;

    RegisterPhoneNumHandler mHandler;
    GetVerificationCodeRequest mGetVerificationCodeRequest;
    CheckVerificationCodeRequest mCheckVerificationCodeRequest;
    /**
     * Seconds left before the code button is re-enabled; only the handler changes it, and it is
     * reset to 60 once it drops below zero.
     */
    private int waitTime = RegisterPhoneNumActivity.AUTH_CODE_COUNTDOWN_TIME;

    /**
     * A request counts as successful only when a response arrived and its code equals ErrorCode.OK
     * ignoring case; a null response, such as one that came with an exception, always takes the
     * failure branch.
     */
    IDataStatusChangedListener<GetVerificationCodeResponse> mGetVerificationCodeResponse = new IDataStatusChangedListener<GetVerificationCodeResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<GetVerificationCodeResponse> data, GetVerificationCodeResponse response,
                int dataStatus, Throwable exception) {
            RegisterPhoneNumActivity.this.hideLoading();

            if ((response != null) && (ErrorCode.OK.equalsIgnoreCase(response.code))) {
                // Message 99 runs the first countdown tick at once, so the button shows 59 seconds
                // right after a successful request.
                mHandler.sendEmptyMessage(99);
                getVerificationCodeSuccess(response);
            } else {
                getVerificationCodeFail(response, exception);
            }
        }
    };

    IDataStatusChangedListener<CheckVerificationCodeResponse> mCheckVerificationCodeResponse = new IDataStatusChangedListener<CheckVerificationCodeResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<CheckVerificationCodeResponse> data,
                CheckVerificationCodeResponse response, int dataStatus, Throwable exception) {
            RegisterPhoneNumActivity.this.hideLoading();

            if ((response != null) && (ErrorCode.OK.equalsIgnoreCase(response.code))) {
                checkVerificationCodeSuccess(response);
            } else {
                checkVerificationCodeFail(response, exception);
            }
        }
    };

    void getVerificationCodeSuccess(GetVerificationCodeResponse response) {
        Toast.makeText(this, "获取短信验证码成功", Toast.LENGTH_SHORT).show();
    }

    void getVerificationCodeFail(GetVerificationCodeResponse response, Throwable exception) {
        // A non-empty server message is shown in preference to the local fallback text, which
        // covers a null response as well as an empty message.
        if ((response != null) && (!TextUtils.isEmpty(response.message))) {
            Toast.makeText(this, response.message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "获取短信验证码失败", Toast.LENGTH_LONG).show();
        }
    }

    void checkVerificationCodeSuccess(CheckVerificationCodeResponse response) {
        // Phone number and code are read again from the input fields when the response arrives and
        // are passed on under the keys "phonenum" and "verificationcode".
        Intent intent = new Intent(this, RegisterDetailActivity.class);
        intent.putExtra("phonenum", mUsernameEdit.getText().toString());
        intent.putExtra("verificationcode", mVerificationCodeEdit.getText().toString());
        startActivity(intent);
    }

    void checkVerificationCodeFail(CheckVerificationCodeResponse response, Throwable exception) {
        if ((response != null) && (!TextUtils.isEmpty(response.message))) {
            Toast.makeText(this, response.message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "验证码校验失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phonenum);
        initViews();
        initListeners();
        mHandler = new RegisterPhoneNumHandler(this);
    }

    void initViews() {
        mUsernameEdit = (EditText) findViewById(R.id.edittext_username);
        mVerificationCodeEdit = (EditText) findViewById(R.id.edittext_verificationcode);
        mVerificationCodeBtn = (Button) findViewById(R.id.button_getverificationcode);
        mConfirmBtn = (Button) findViewById(R.id.button_confirm);

    }

    void initListeners() {
        mVerificationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmPhoneNumDialog();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * Validates the number (empty first, then format) and only then posts the code request; the
     * countdown does not start until a successful response.
     */
    void showConfirmPhoneNumDialog() {
        String phoneNum = mUsernameEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(this, "请输入手机号");
        } else if (!PhoneNumUtil.isValidPhone(phoneNum)) {
            ToastUtil.showToast(this, "手机号码不正确");
        } else {
            this.showLoading();
            mGetVerificationCodeRequest = new GetVerificationCodeRequest(this, mUsernameEdit.getText().toString());
            mGetVerificationCodeRequest.post(mGetVerificationCodeResponse);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void confirmPhoneNum() {
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty phone, empty code, phone
     * format, then code length; for example, a valid number with code "12345" shows "验证码不正确" and
     * sends nothing.
     */
    void onConfirm() {
        String phoneNum = mUsernameEdit.getText().toString();
        String verifyCode = mVerificationCodeEdit.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(this, "请输入手机号");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(this, "请输入验证码");
        } else if (!PhoneNumUtil.isValidPhone(phoneNum)) {
            ToastUtil.showToast(this, "手机号码不正确");
        } else if (verifyCode.length() != SMS_VERIFY_CODE_LENGTH) {
            ToastUtil.showToast(this, "验证码不正确");
        } else {
            mCheckVerificationCodeRequest = new CheckVerificationCodeRequest(this, mUsernameEdit.getText().toString(),
                    mVerificationCodeEdit.getText().toString());
            mCheckVerificationCodeRequest.post(mCheckVerificationCodeResponse);
            this.showLoading();
        }
    }

    /**
     * Static, with only a weak reference to the activity, so queued delayed messages do not keep a
     * finished activity alive; messages that arrive after it is collected are dropped.
     */
    static class RegisterPhoneNumHandler extends Handler {
        WeakReference<RegisterPhoneNumActivity> mActivity;

        public RegisterPhoneNumHandler(RegisterPhoneNumActivity activity) {
            this.mActivity = new WeakReference<RegisterPhoneNumActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterPhoneNumActivity activity = this.mActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
            // Message 0 only shows the loading view; the countdown uses message 99.
            case 0:
                this.mActivity.get().showLoading();
                break;
            case 99:
                // Decrement first, then label: ticks show 59 down to 0 while rescheduling every
                // second, and the tick that reaches -1 falls through to the reset branch, which
                // immediately replaces the "-1秒后重试" label.
                activity.waitTime--;
                activity.mVerificationCodeBtn.setText(String.valueOf(activity.waitTime) + "秒后重试");
                if (activity.waitTime >= 0) {
                    activity.mVerificationCodeBtn.setEnabled(false);
                    sendEmptyMessageDelayed(99, 1000);
                } else {
                    activity.waitTime = AUTH_CODE_COUNTDOWN_TIME; // 重新开始时间为一分钟
                    activity.mVerificationCodeBtn.setText("获取验证码");
                    activity.mVerificationCodeBtn.setEnabled(true);
                }
                break;
            }
        }
    }
}
