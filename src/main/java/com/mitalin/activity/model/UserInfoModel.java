/*
 * Holds the signed-in user's session state in one lazily created instance, while phone number and
 * password pass straight through to PrefUtil preferences. setWithLoginResponse fills mSeq and
 * mLoginInfo from a login reply, and isExpert and isAnonymous then read those fields, so before
 * any login they report not expert and anonymous. logout only clears the stored password and
 * leaves the in-memory fields as they were.
 */
package com.mitalin.activity.model;

import android.content.Context;

import com.mitalin.activity.net.http.response.LoginResponse;
import com.mitalin.activity.net.http.response.myInfo.Profile;
import com.mitalin.activity.util.PrefUtil;
import com.mitalin.activity.util.ToastUtil;

public class UserInfoModel {
    private static UserInfoModel mInstance;

    public static UserInfoModel getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfoModel();
        }

        return mInstance;
    }

    private UserInfoModel() {

    }

    public Profile profile;
    public LoginResponse mLoginInfo;
    public String mSeq;
    public String mPushUserId;

    /**
     * 处理登陆信息
     *
     * @param context
     * @param loginResp
     */
    public void setWithLoginResponse(Context context, LoginResponse loginResp) {
        // A reply without data leaves the previous session fields unchanged and only shows a
        // toast.
        if (loginResp.data != null) {
            mSeq = loginResp.data.seq;
            mLoginInfo = loginResp;
        } else {
            ToastUtil.showToast(context, "奇怪错误！！！");
        }
    }

    public void setPhoneNum(Context context, String phoneNum) {
        PrefUtil.setUserName(context, phoneNum);
    }

    public String getPhoneNum(Context context) {
        return PrefUtil.getUserName(context);
    }

    public void setPasswd(Context context, String passwd) {
        PrefUtil.setPasswd(context, passwd);
    }

    public String getPasswd(Context context) {
        return PrefUtil.getPasswd(context);
    }

    /**
     * Only the exact string "Y" counts, so "y" or null gives false.
     */
    public boolean isExpert() {
        return (mLoginInfo != null
                && mLoginInfo.data != null
                && "Y".equals(mLoginInfo.data.isExpert));
    }

    public boolean isAnonymous() {
        return isAnonymous(mSeq);
    }

    /**
     * A null seq, or one that parses below zero such as "-1", counts as anonymous, while "0" and
     * "12" do not; a non-numeric seq makes Integer.parseInt throw NumberFormatException.
     */
    public static boolean isAnonymous(String actSeq) {
        return actSeq == null || Integer.parseInt(actSeq) < 0;
    }

    public void logout(Context context) {
        PrefUtil.setPasswd(context, "");
    }
}
