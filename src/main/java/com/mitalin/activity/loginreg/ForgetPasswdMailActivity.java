/*
 * Does only the BaseActivity creation steps and sets no layout or views of its own.
 */
package com.mitalin.activity.loginreg;

import android.os.Bundle;

import com.mitalin.activity.base.BaseActivity;

/**
 * 通过邮箱重新设置密码
 */
public class ForgetPasswdMailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
