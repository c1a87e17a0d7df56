/*
 * Reuses ResetPasswdActivity's screen for a forgotten password. It makes confirm do nothing and
 * re-initialises mTitleView after the inherited listeners are installed.
 */
package com.mitalin.activity.loginreg;

import com.mitalin.activity.myinfo.ResetPasswdActivity;

/**
 * 忘记密码
 */
public class ForgetPasswdActivity extends ResetPasswdActivity {

	/**
	 * 重写confirm方法，不做任何处理
	 */
	@Override
	protected void confirm() {
	}
	
	/**
	 * 初始化listeners
	 */
	@Override
	protected void initListeners() {
		super.initListeners();
		mTitleView.initModel("", true, false);
	}
}
