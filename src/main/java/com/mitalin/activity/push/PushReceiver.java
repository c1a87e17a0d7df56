/*
 * Handles two kinds of broadcast from the push service. A notification click opens the matching
 * screen. A method result is used only when it is a successful bind: the returned user id is
 * stored in the shared UserInfoModel and sent, with the user's seq, in a RegistPushDeviceRequest.
 */
package com.mitalin.activity.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitalin.activity.LaunchActivity;
import com.mitalin.activity.app.PeerNetApplication;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.request.RegistPushDeviceRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's bind result: keeps the push user id and registers this device
 * with the server. A tapped notification opens its post, viewpoint or course.
 */
public class PushReceiver extends BroadcastReceiver {
    static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clicks are checked first and return at once, so they never reach the bind handling
        // below.
        if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            openNotification(context, intent.getStringExtra("extra_extra_custom_content"));
            return;
        }
        // Any other method is ignored, and so is a missing error_code, which reads as -1, or any
        // non-zero code.
        if (!"method_bind".equals(intent.getStringExtra("method"))
                || intent.getIntExtra("error_code", -1) != 0) {
            return;
        }
        try {
            // content is a JSON reply whose response_params hold the bound user_id; a malformed
            // reply or a missing field is only printed.
            JSONObject params = new JSONObject(intent.getStringExtra("content"))
                    .getJSONObject("response_params");
            UserInfoModel user = UserInfoModel.getInstance();
            user.mPushUserId = params.getString("user_id");
            // The request is posted with a null listener, so its outcome is not reported back
            // here.
            new RegistPushDeviceRequest(context, new PushEntity(user.mPushUserId, user.mSeq)).post(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The notification's custom content names the module, the article and the notice type. A running
     * MainActivity takes them at once; otherwise LaunchActivity logs in first and hands them on.
     */
    void openNotification(Context context, String customContent) {
        try {
            JSONObject content = new JSONObject(customContent);
            Intent i = new Intent(context, PeerNetApplication.isAppRunning ? MainActivity.class : LaunchActivity.class);
            // A receiver's context is not an activity, so NEW_TASK is needed to start one from
            // here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // module and articleSeq are required: getString throws JSONException if either is
            // absent, and then no screen opens. noticeType uses optString, which gives "" when it
            // is missing.
            i.putExtra(MainActivity.EXTRA_MODULE, content.getString("module"));
            i.putExtra(MainActivity.EXTRA_ARTICLE_SEQ, content.getString("articleSeq"));
            i.putExtra(MainActivity.EXTRA_NOTICE_TYPE, content.optString("noticeType"));
            context.startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
