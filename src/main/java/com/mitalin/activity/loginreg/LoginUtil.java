/*
 * Shared last step of a successful login, used by the login and registration screens. It loads the
 * response into the user model and starts the next screen in a cleared task.
 */
package com.mitalin.activity.loginreg;

import android.content.Context;
import android.content.Intent;

import com.mitalin.activity.DefaultWatchUserActivity;
import com.mitalin.activity.http.entity.UserInfo;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.response.LoginResponse;

/**
 * 登录相关的功能实现
 */
public class LoginUtil {

	/**
	 * 登录成功处理
	 * @param context
	 * @param userInfo
	 * @param response
	 */
	public static void loginSuccess(Context context, UserInfoModel userInfo, LoginResponse response) {
		loginSuccess(context, userInfo, response, null);
	}
	
	
	/**
	 * 登录成功处理
	 * @param context
	 * @param userInfo
	 * @param response
	 */
	public static void loginSuccess(Context context, UserInfoModel userInfo, LoginResponse response, Intent newIntent) {
		// 登录成功
		userInfo.setWithLoginResponse(context, response);
		
		Intent intent;
		UserInfo data = response.data;
		// response.data must be non-null. Example: a watchCount of 2 opens MainActivity with any
		// extras from newIntent, while a watchCount of 0 opens DefaultWatchUserActivity and drops
		// those extras.
		if (data.watchCount > 0) {
			// 有手表，进入主页面
			intent = new Intent(context, MainActivity.class);
			if (newIntent != null) {
				intent.putExtras(newIntent);
			}
		} else {
			// 无手表，进入默认手表页面
			intent = new Intent(context, DefaultWatchUserActivity.class);
		}
		// The new, cleared task leaves the started screen as the only one, so back can't return to
		// the login screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
