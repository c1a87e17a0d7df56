/*
 * Lets the user ask for a password reset by email. The screen shows an email field, and if the
 * launching intent carries an address under KEY_MAIL, the field is prefilled and locked. The
 * confirm button validates the input, then posts a PasswordResetRequest whose result arrives in
 * mResetResponse. That listener hides the loading indicator, then reacts in one of three ways: on
 * an OK code it toasts the server's data and finishes, on any other response with a message it
 * toasts that message, and otherwise it falls back to a network-error toast. onCreate runs
 * initViews before initListeners because the listeners use the views found there.
 */
package com.mitalin.activity.myinfo;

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
import com.mitalin.activity.net.http.request.myInfo.PasswordResetRequest;
import com.mitalin.activity.net.http.response.myInfo.PasswordResetResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.PhoneNumUtil;
import com.mitalin.activity.util.ToastUtil;

public class ResetPasswdMailActivity extends BaseActivity
{
    /**
     * Intent extra key under which a caller passes an email address to prefill.
     */
    public static final String KEY_MAIL = "mail";
    String mMail;
    protected EditText mMailEdit;
    protected Button mConfirmBtn;
    protected TitleView mTitleView;
    PasswordResetRequest mResetRequest;
    IDataStatusChangedListener<PasswordResetResponse> mResetResponse = new IDataStatusChangedListener<PasswordResetResponse>()
    {

        public void onDataStatusChanged(BaseRequest<PasswordResetResponse> request, PasswordResetResponse response, int dataStatus,
                Throwable error)
        {
            hideLoading();
            // The code is compared ignoring case, and the null check comes first so a failed
            // request with no body falls through to the last branch.
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
            {
                // On success the toast text comes from the response's data field, not its message.
                ToastUtil.showToast(ResetPasswdMailActivity.this, response.data);
                ResetPasswdMailActivity.this.finish();
            }
            else if (response != null && !TextUtils.isEmpty(response.message))
            {
                ToastUtil.showToast(ResetPasswdMailActivity.this, response.message);
            }
            else
            {
                // Reached when the response is null, or when it has a non-OK code and an empty
                // message.
                ToastUtil.showToast(ResetPasswdMailActivity.this, "您的网络出现错误，请检查网络");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_reset_passwd_mail);
        initViews();
        initListeners();
    }

    void initViews()
    {
        mMailEdit = (EditText) findViewById(R.id.edit_mail);
        mConfirmBtn = (Button) findViewById(R.id.button_confirm);
        mTitleView = (TitleView) findViewById(R.id.layout_title);
        mMail = getIntent().getStringExtra(KEY_MAIL);
        // A null or empty extra leaves the field editable for typing; a supplied address is shown
        // and disabled so the request always uses it.
        if (!TextUtils.isEmpty(mMail))
        {
            mMailEdit.setText(mMail);
            mMailEdit.setEnabled(false);
        }
    }

    void initListeners()
    {
        mTitleView.initModel("重置密码", true, false);
        mTitleView.setListener(this);
        mConfirmBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                confirm();
            }
        });
    }

    void confirm()
    {
        String email = mMailEdit.getText().toString();
        // The empty check runs before the format check so blank input gets its own message.
        if (TextUtils.isEmpty(email))
        {
            ToastUtil.showToast(ResetPasswdMailActivity.this, "邮箱地址不能为空");
        }
        else if (!PhoneNumUtil.isValidEmail(email))
        {
            ToastUtil.showToast(this, "邮箱格式不正确");
        }
        else
        {
            // A new request is built for each valid tap, and every request reports to the shared
            // mResetResponse listener.
            mResetRequest = new PasswordResetRequest(this, email);
            mResetRequest.post(mResetResponse);
        }
    }
}
