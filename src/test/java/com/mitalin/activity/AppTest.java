/*
 * Base class for Robolectric tests. Before each test it starts a BackendServer, points WebConfig
 * at it through the peernet.host property, and clears the shared UserInfoModel and the app-running
 * flag, so no login state passes from one test to the next. After each test it lets pending
 * replies land, then stops the server. Replies arrive on other threads, so helpers such as
 * waitUntil, screen and next keep running the main looper until a condition holds; the other
 * helpers log in, start activities, pick tabs, and read or drive views.
 */
package com.mitalin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.app.PeerNetApplication;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.LoginRequest;
import com.mitalin.activity.net.http.response.LoginResponse;
import com.mitalin.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The shared fixture: a fresh backend replacement per test, the app pointed at it, helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.RealTabHost.class, AppTest.RealTabSpec.class})
public abstract class AppTest {
    /** Robolectric's own TabHost shadow keeps no tab views (getCurrentTabView() is null); these let the real one run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // An empty shadow for TabSpec, paired with RealTabHost, so the framework's own tab code runs.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // A new server for each test; subclasses read server.db to check what the app changed.
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // Set before any screen builds a URL, since WebConfig reads this property on every call.
        System.setProperty("peernet.host", server.host());
        UserInfoModel u = UserInfoModel.getInstance();
        // UserInfoModel is a process-wide singleton that outlives each test, so its login and push
        // fields are cleared here.
        u.mSeq = null;
        u.mLoginInfo = null;
        u.profile = null;
        u.mPushUserId = null;
        // With false, PushReceiver opens LaunchActivity unless a test sets the flag.
        PeerNetApplication.isAppRunning = false;
    }

    @After
    public void stopServer() {
        // Replies still in flight reach this test's screens, not the next test's.
        settle(300);
        server.stop();
    }

    /** Runs the main looper until cond holds (replies arrive on other threads), at most 10 s. */
    protected static void waitUntil(BooleanSupplier cond) {
        // The 10 s limit is real time. Each round also advances the looper clock by 100 ms, so
        // timers due in that span run too.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives other threads time to post their replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever was posted along with the reply that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies still in flight (such as a list's automatic next page) arrive for ms of real time. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Goes through waitUntil so the looper keeps running while real time passes.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Logs in as the app does (LoginRequest, then UserInfoModel) and stores the credentials. */
    protected void login(String phone, String password) {
        // The reply is held in an array because the anonymous listener can capture only final
        // locals.
        final LoginResponse[] out = new LoginResponse[1];
        new LoginRequest(RuntimeEnvironment.getApplication(), phone, password).post(
                new IDataStatusChangedListener<LoginResponse>() {
                    @Override
                    public void onDataStatusChanged(BaseRequest<LoginResponse> request, LoginResponse resp, int status, Throwable e) {
                        out[0] = resp;
                    }
                });
        // The wait ends on the first non-null reply, whatever its code; if no reply arrives, the
        // call times out with an AssertionError.
        waitUntil(() -> out[0] != null);
        UserInfoModel u = UserInfoModel.getInstance();
        // The model is filled from the reply first, then the phone and password are saved through
        // it.
        u.setWithLoginResponse(RuntimeEnvironment.getApplication(), out[0]);
        u.setPhoneNum(RuntimeEnvironment.getApplication(), phone);
        u.setPasswd(RuntimeEnvironment.getApplication(), password);
    }

    /** Logs phone in (password 123456), starts MainActivity and selects the tab. */
    protected MainActivity openTab(String phone, String tab) {
        login(phone, "123456");
        // start runs the full lifecycle before the tab is picked, so the tab host already exists.
        MainActivity main = start(MainActivity.class);
        select(main, tab);
        return main;
    }

    /** Selects a tab of MainActivity as tapping it does. */
    protected static void select(MainActivity main, String tab) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
    }

    /** The screen in the tab's fragment_container, or null. */
    protected static Fragment shown(MainActivity main, String tab) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab);
        // Each tab is a fragment tagged with the tab name, and its screens live in that fragment's
        // child manager, so the lookup goes through both managers.
        return f == null ? null : f.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The screen in the tab's fragment_container, once it is of the given type and has its view. */
    protected static <T extends Fragment> T screen(MainActivity main, String tab, Class<T> type) {
        Fragment[] f = new Fragment[1];
        // The match is assigned inside the lambda so no second lookup is needed. Requiring getView
        // to be non-null lets callers search the screen's views at once.
        waitUntil(() -> type.isInstance(f[0] = shown(main, tab)) && f[0].getView() != null);
        return type.cast(f[0]);
    }

    /** The list id in a screen, unwrapped if it is a pull-to-refresh one. */
    protected static ListView list(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        // PullToRefreshListView wraps a real ListView; tests need the inner one for its adapter
        // and rows.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Whether the server has user fan following user target. */
    protected boolean follows(String fan, String target) {
        // The follows array holds objects whose userSeq is the fan and whose watchFor is the
        // followed user.
        for (JsonElement e : server.db.getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (fan.equals(f.get("userSeq").getAsString()) && target.equals(f.get("watchFor").getAsString())) return true;
        }
        return false;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // setup runs create through resume and makes the window visible, so views are laid out
        // when the activity is returned.
        return c.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent next(Activity a) {
        final Intent[] out = new Intent[1];
        // getNextStartedActivity consumes the intent, so each started activity is returned only
        // once.
        waitUntil(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    /** Runs the main looper for ms of its clock. */
    protected static void idle(long ms) {
        // Only the looper clock moves and no real time passes, so replies from other threads may
        // not have arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types s into the EditText id under root. */
    protected static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    protected static void click(View root, int id) {
        // The looper runs after the click, so anything the click posted has run before the method
        // returns.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
