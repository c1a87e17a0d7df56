/*
 * Checks that the launch screen logs in with the stored phone and password, going to the main
 * screen when they match and to the intro screen when they don't.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Auto-login at launch with the stored phone and password. */
public class LaunchTest extends AppTest {

    private Intent launchWith(String phone, String password) {
        // Credentials are written through the user model before the launch activity starts, since
        // it reads them at startup.
        UserInfoModel.getInstance().setPhoneNum(RuntimeEnvironment.getApplication(), phone);
        UserInfoModel.getInstance().setPasswd(RuntimeEnvironment.getApplication(), password);
        // Returns the intent the launch screen started, which shows where auto-login led.
        return next(start(LaunchActivity.class));
    }

    @Test
    public void storedLoginLandsOnMain() {
        Intent i = launchWith("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // A successful auto-login also sets the user seq from the server's reply.
        assertEquals("1", UserInfoModel.getInstance().mSeq);
    }

    @Test
    public void wrongStoredPasswordLandsOnIntro() {
        Intent i = launchWith("13800000001", "wrong99");
        assertEquals(IntroActivity.class.getName(), i.getComponent().getClassName());
    }
}
