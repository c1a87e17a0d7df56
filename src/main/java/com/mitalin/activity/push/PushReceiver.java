package com.mitalin.activity.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.request.RegistPushDeviceRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's bind result: keeps the push user id and registers this device
 * with the server.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"method_bind".equals(intent.getStringExtra("method"))
                || intent.getIntExtra("error_code", -1) != 0) {
            return;
        }
        try {
            JSONObject params = new JSONObject(intent.getStringExtra("content"))
                    .getJSONObject("response_params");
            UserInfoModel user = UserInfoModel.getInstance();
            user.mPushUserId = params.getString("user_id");
            new RegistPushDeviceRequest(context, new PushEntity(user.mPushUserId, user.mSeq)).post(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
