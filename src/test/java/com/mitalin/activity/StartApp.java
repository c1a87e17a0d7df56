/*
 * Stores a login when -Dlogin asks for one, starts LaunchActivity, follows the Intent that
 * next(start(...)) yields to the activity it names, builds and sets up that activity with the same
 * Intent, waits through settle, and prints every visible non-empty text in its view tree. The
 * order matters: the login must be stored before the launch, and the landed activity can only be
 * built once the Intent is known. The text walk only reads views and changes nothing.
 */
package com.mitalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitalin.activity.model.UserInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): the backend replacement on a free loopback port, then the launcher
 * LaunchActivity under Robolectric; prints where it lands and the texts that screen shows.
 * -Dlogin=PHONE:PASSWORD stores a login first. Not a test of its own (surefire runs it only by name).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("backend replacement at " + server.host());
        String login = System.getProperty("login");
        // Only a value with a colon counts, and split with limit 2 keeps any later colons in the
        // password, so -Dlogin=123:a:b stores phone 123 and password a:b.
        if (login != null && login.contains(":")) {
            // Stored before the launch below, so the login is already in place when LaunchActivity
            // starts.
            UserInfoModel.getInstance().setPhoneNum(RuntimeEnvironment.getApplication(), login.split(":", 2)[0]);
            UserInfoModel.getInstance().setPasswd(RuntimeEnvironment.getApplication(), login.split(":", 2)[1]);
        }
        Intent i = next(start(LaunchActivity.class));
        // The activity is created from the class the Intent names and receives that same Intent.
        // Robolectric's setup() takes it through create, start, resume and visible, so its views
        // exist before the walk.
        Activity landed = Robolectric.buildActivity(landedClass(i), i).setup().get();
        settle(2000);
        StringBuilder texts = new StringBuilder();
        collect(landed.getWindow().getDecorView(), texts);
        System.out.println("landed on " + landed.getClass().getName() + "\nit shows:" + texts);
    }

    private static Class<? extends Activity> landedClass(Intent i) {
        try {
            // getComponent() is null for an Intent that names no class, so the Intent must name
            // one explicitly. An unknown class name becomes an IllegalStateException, and a class
            // that is not an Activity fails in asSubclass with a ClassCastException.
            return Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so text inside a
        // hidden container never prints.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their labels and typed contents are printed
        // as well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Children are walked depth first in child order, so texts print in layout order, each
            // on its own indented line.
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
        }
    }
}
