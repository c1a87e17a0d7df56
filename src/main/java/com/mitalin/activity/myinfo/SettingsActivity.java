/*
 * Settings screen that shows the app version and offers two actions. Tapping the version text
 * calls checkNewVersion, and the logout button runs logout. logout posts a LogoutRequest carrying
 * the push user id and seq, clears the local user through UserInfoModel.logout, then opens
 * IntroActivity in a fresh task and finishes. Navigation does not wait for the server's reply, and
 * mLogoutResponse only drops the stored request reference, so the outcome never reaches the user.
 */
package com.mitalin.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitalin.activity.IntroActivity;
import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.LogoutRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.push.PushEntity;

public class SettingsActivity extends BaseFragmentActivity
{

    Button mLogoutBtn;
    LogoutRequest mLogoutRequest;
    TextView mVersion;
    TitleView mTitleView;
    IDataStatusChangedListener<SuccessResponse> mLogoutResponse = new IDataStatusChangedListener<SuccessResponse>()
    {

        public void onDataStatusChanged(BaseRequest<SuccessResponse> request, SuccessResponse response, int dataStatus,
                Throwable error)
        {
            // The response and error are ignored; only the field is cleared.
            mLogoutRequest = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        initListeners();
    }

    void initViews()
    {
        mLogoutBtn = (Button) findViewById(R.id.button_logout);
        mVersion = (TextView) findViewById(R.id.textview_version);
        // The value returned by getVersion is inserted into the format string's single %s
        // placeholder.
        mVersion.setText(String.format("同行网 %s", getVersion(this)));
        mTitleView = (TitleView) findViewById(R.id.layout_title);
        mTitleView.initModel("设置", true, false);
    }

    void initListeners()
    {
        mTitleView.setListener(this);
        mVersion.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                checkNewVersion(SettingsActivity.this, true);
            }
        });
        mLogoutBtn.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                logout();
            }
        });
    }

    void logout()
    {
        String pushUserId = UserInfoModel.getInstance().mPushUserId;
        // Both identifiers are read before UserInfoModel.logout runs below, so the request carries
        // the current session's values.
        mLogoutRequest = new LogoutRequest(this, new PushEntity(pushUserId, UserInfoModel.getInstance().mSeq));
        mLogoutRequest.post(mLogoutResponse);
        UserInfoModel.getInstance().logout(this);
        Intent intent = new Intent(this, IntroActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities from the task, so Back
        // cannot return to screens from the logged-in session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.finish();
    }

    /**
     * onPause and onResume only delegate to the superclass.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
