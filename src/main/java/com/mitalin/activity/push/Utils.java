/*
 * Reads one string value from the application's manifest meta-data.
 */
package com.mitalin.activity.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * Value of the application's manifest meta-data with that name, or null.
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; a missing key, or a value
            // that is not a string, also gives null through getString.
            return info.metaData == null ? null : info.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, but the checked exception must still be
            // handled.
            return null;
        }
    }
}
