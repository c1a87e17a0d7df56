/*
 * Logs in, lists every activity the app's package declares, and starts each one through
 * Robolectric's full lifecycle. It keeps only failures that have a missing resource or a failed
 * inflation somewhere in their cause chain, ignores all other exceptions, and reports every kept
 * failure in one assertion message.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every activity of the manifest opens without a missing resource. */
public class ActivitiesTest extends AppTest {

    @Test
    public void everyActivityOpens() throws Exception {
        // A signed-in user lets screens that check for a login get past that check.
        login("13800000001", "123456");
        ActivityInfo[] all = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.mitalin.activity", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : all) {
            try {
                // Class.forName needs each manifest name to be a full class name; setup runs the
                // lifecycle through resume.
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup();
            } catch (Throwable e) {
                // Screens that need their caller's extras are opened by the tests that reach them.
                for (Throwable t = e; t != null; t = t.getCause()) {
                    // The whole cause chain is walked because lifecycle errors arrive wrapped in
                    // other exceptions.
                    if (t instanceof Resources.NotFoundException || t instanceof InflateException) {
                        failed.add(info.name + ": " + t);
                    }
                }
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
