/*
 * Variant of FinishInfoActivity used after registration. When the info step succeeds, it opens
 * MainActivity as the root of a fresh task and finishes itself.
 */
package com.mitalin.activity.loginreg;

import android.content.Intent;

import com.mitalin.activity.main.MainActivity;

/**
 * 注册完成后完善信息
 */
public class FinishInfoAfterReigsterActivity extends FinishInfoActivity {
	
	@Override
	void finishSuccess() {
		// 完成完善信息，应转入main界面，因此此界面应finish掉
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
