/*
 * A dialog that reuses ForgetPasswdDialog and changes only its title to "修改密码".
 */
package com.mitalin.activity.myinfo;

import android.content.Context;
import android.content.DialogInterface;

import com.mitalin.activity.loginreg.ForgetPasswdDialog;

public class ResetPasswdDialog extends ForgetPasswdDialog {

	public ResetPasswdDialog(Context context, String name, String phone) {
		super(context);
	}

	public ResetPasswdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ResetPasswdDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void initViews() {
		// The parent's initViews runs first, so mTitleText is set up before its text is replaced.
		super.initViews();

		mTitleText.setText("修改密码");
	}

}
