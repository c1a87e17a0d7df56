// Stand-in for Baidu push (com.baidu.android.pushservice.PushManager), which no registry serves.
// startWork binds at once with ids made locally and reports it as the push service does: a broadcast
// "com.baidu.android.pushservice.action.RECEIVE" to the app's own package with extras method="method_bind",
// error_code=0 and content={"response_params":{"user_id":...,"channel_id":...}}.
// A tap on one of the service's notifications reaches the same receiver as a broadcast
// "com.baidu.android.pushservice.action.notification.CLICK" with extras notification_title,
// notification_content and extra_extra_custom_content, the notification's custom JSON (here
// {"module":"VIEWPOINT","articleSeq":"302","noticeType":...}). This stand-in shows no notifications.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {
    private static final Random RANDOM = new Random();
    private static final String USER_ID = String.valueOf(Math.abs(RANDOM.nextLong()));
    private static final String CHANNEL_ID = String.valueOf(Math.abs(RANDOM.nextLong()));

    /**
     * loginType and apiKey are ignored here, whereas Baidu push checks the API key before it
     * binds.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_code", 0);
        intent.putExtra("content", "{\"response_params\":{\"user_id\":\"" + USER_ID
                + "\",\"channel_id\":\"" + CHANNEL_ID + "\"}}");
        context.sendBroadcast(intent);
    }
}
