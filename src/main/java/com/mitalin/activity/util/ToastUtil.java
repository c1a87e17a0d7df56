/*
 * Shows a short toast with the given text.
 */
package com.mitalin.activity.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Does nothing when the context is null, e.g. a fragment callback after its activity is gone.
     */
    public static void showToast(Context context, String text) {
        if (context != null) {
            // The toast uses the short duration and is not cancelled by later calls.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
