/*
 * Checks the main shell: each of the five tabs shows the right fragment, publish opens its own
 * screen or, for a visitor, falls back to the me tab, and a delayed update check shows a dialog
 * only when the server reports another version. tab is the shared step; it selects a tab, runs the
 * main looper so the fragment transaction commits, and returns what is shown.
 * checkWithServerVersion sets the server's version before login, then drives time forward and
 * waits a bounded time for a dialog.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.main.NewPublishActivity;
import com.mitalin.activity.myfollow.MyFollowListFragment;
import com.mitalin.activity.myinfo.MyInfoMainFragment;
import com.mitalin.activity.myinfo.MyInfoVisitorFragment;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.program.ProgramListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The five main tabs and the update check. */
public class MainShellTest extends AppTest {

    /** Selects a tab and returns the fragment shown in its container. */
    static Fragment tab(MainActivity m, String tag) {
        select(m, tag);
        // Tab switches commit fragments asynchronously on the main looper; without this idle,
        // shown could return the previous tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(m, tag);
    }

    @Test
    public void fiveTabsShowTheirFragments() {
        login("13800000001", "123456");
        MainActivity m = start(MainActivity.class);
        assertTrue(tab(m, MainActivity.TAB_MYFOLLOW) instanceof MyFollowListFragment);
        assertTrue(tab(m, MainActivity.TAB_PEERCIRCLE) instanceof PeerCircleListFragment);
        assertTrue(tab(m, MainActivity.TAB_PROJECT) instanceof ProgramListFragment);
        Fragment me = tab(m, MainActivity.TAB_ME);
        assertTrue(me instanceof MyInfoMainFragment);
        // The me fragment loads the profile asynchronously, so the name of user 1 appears only
        // after its request returns.
        waitUntil(() -> "王明".equals(text(me.getView(), R.id.textview_username)));
        tab(m, MainActivity.TAB_PUBLISH);
        // Publish starts an activity instead of showing a fragment.
        assertEquals(NewPublishActivity.class.getName(), next(m).getComponent().getClassName());
    }

    @Test
    public void visitorPublishTabShowsMe() {
        // Seq -1 is set directly with no login, the state the visitor tests run under.
        UserInfoModel.getInstance().mSeq = "-1";
        MainActivity m = start(MainActivity.class);
        tab(m, MainActivity.TAB_PUBLISH);
        FragmentTabHost tabs = m.findViewById(android.R.id.tabhost);
        // For a visitor, publish switches the host to the me tab and starts nothing.
        assertEquals(MainActivity.TAB_ME, tabs.getCurrentTabTag());
        assertTrue(tab(m, MainActivity.TAB_ME) instanceof MyInfoVisitorFragment);
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    /** Starts the main screen and lets the delayed update check run against the server. */
    AlertDialog checkWithServerVersion(String versionNo) {
        // Changed before the main screen starts, so the check reads the new value.
        server.db.getAsJsonObject("appVersion").addProperty("versionNo", versionNo);
        login("13800000001", "123456");
        start(MainActivity.class);
        // Moves the main looper 5 seconds ahead so the delayed check is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The reply comes back asynchronously, so the test waits up to 2 s of real time and then
        // returns whatever is there; null means no dialog.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || System.currentTimeMillis() > end);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        AlertDialog d = checkWithServerVersion("1.1");
        // The title and message come from the server's version record.
        assertEquals("新版本：1.1", shadowOf(d).getTitle().toString());
        assertEquals("修复若干问题", shadowOf(d).getMessage().toString());
    }

    @Test
    public void sameVersionShowsNothing() {
        // With the version the server reports here, no dialog appears within the wait.
        assertNull(checkWithServerVersion("1.0"));
    }
}
