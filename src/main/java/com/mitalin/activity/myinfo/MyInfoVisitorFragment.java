/*
 * Shows the personal-center screen for a user who is not signed in, and opens the login screen or
 * the phone-number registration screen when one of its two buttons is tapped.
 */
package com.mitalin.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.loginreg.LoginActivity;
import com.mitalin.activity.loginreg.RegisterPhoneNumActivity;
import com.mitalin.activity.util.LogUtil;

/**
 * 游客视角的个人中心
 */
public class MyInfoVisitorFragment extends BaseFragment {
    Button mLoginBtn;
    Button mRegBtn;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        LogUtil.i(getClass().toString(), "onCreateView");
        View view = inflater.inflate(R.layout.fragment_myinfo_visitor, container, false);
        // initViews must run before initListeners, because the listeners are set on the button
        // fields that initViews fills.
        initViews(view);
        initListeners();
        return view;
    }

    void initViews(View view) {
        mLoginBtn = (Button) view.findViewById(R.id.button_login);
        mRegBtn = (Button) view.findViewById(R.id.button_reg);
    }

    void initListeners() {
        // Each button only forwards its tap to a helper, so the screen to open can be changed in
        // one place.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLogin();
            }
        });

        mRegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRegister();
            }
        });
    }

    void gotoLogin() {
        // This is an explicit intent naming the target screen, started with the host activity as
        // its context.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    void gotoRegister() {
        Intent intent = new Intent(getActivity(), RegisterPhoneNumActivity.class);
        startActivity(intent);
    }
}
