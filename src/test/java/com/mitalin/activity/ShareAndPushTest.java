/*
 * Drives the app's screens under Robolectric to check sharing, mentions and push handling against
 * the shared test server and the share library's record of shares. Helpers chain together: `feed`
 * opens the peer-circle tab as user 1. `list` finds the fragment now on that tab and waits for its
 * rows. `share` goes from a feed post to its detail and on to the share screen. `send` types text
 * and taps next. `newest` reads the last post the server stored. `main` and `shown` are set by
 * these helpers and reused by later steps, so `list` only works once `main` exists.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.http.entity.WatchUser;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.main.PeerCircleShareActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myinfo.OtherInfoMainFragment;
import com.mitalin.activity.myinfo.SettingsActivity;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.program.CourseDetailActivity;
import com.mitalin.activity.program.CourseShareActivity;
import com.mitalin.activity.program.ProgramJournalDetailActivity;
import com.mitalin.activity.program.ProgramViewPointDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Sharing and mentions; push registration, notification targets and logout. */
public class ShareAndPushTest extends AppTest {
    /**
     * `main` is set by `feed` or a direct start. `shown` is replaced on every `list` call, and
     * tests cast it to reach the fragment's refresh.
     */
    private MainActivity main;
    private Fragment shown;

    /** User 1 opens the 同行圈 tab; returns its feed once loaded. */
    private ListView feed() {
        main = openTab("13800000001", MainActivity.TAB_PEERCIRCLE);
        return list(PeerCircleListFragment.class, R.id.listview_peer_circle);
    }

    private <T extends Fragment> ListView list(Class<T> type, int id) {
        shown = screen(main, MainActivity.TAB_PEERCIRCLE, type);
        ListView lv = list(shown, id);
        // Rows load asynchronously, so the list is only returned once its adapter holds at least
        // one row.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    /**
     * Scans the rows for a PeerCircleItem whose seq matches and skips rows of any other type. It
     * returns -1 when none matches.
     */
    private static int row(ListView lv, String seq) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PeerCircleItem && seq.equals(((PeerCircleItem) o).seq)) return i;
        }
        return -1;
    }

    /** Opens a post of the feed, taps 分享 in its detail and starts the share screen. */
    private PeerCircleShareActivity share(ListView feed, String seq) {
        // Position 0 is not accepted, so the post must sit below the first row before it is
        // tapped.
        waitUntil(() -> row(feed, seq) > 0);
        feed.performItemClick(null, row(feed, seq), 0);
        ListView detail = list(PeerCircleDetailItemFragment.class, R.id.listview_detail);
        // Row 0 of the detail list is the post itself, which carries the share button.
        click(detail.getAdapter().getView(0, null, detail), R.id.ll_share);
        // `next(main)` is the intent the share tap started, and the share screen is built from it.
        return start(PeerCircleShareActivity.class, next(main));
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edit_share_content)).append(text);
        click(a.getWindow().getDecorView(), R.id.button_next);
    }

    private JsonObject newest() {
        // Posts are appended, so the last element is the one most recently created.
        return server.list("posts").get(server.list("posts").size() - 1).getAsJsonObject();
    }

    private static Map<String, Object> lastShared() {
        return ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1).toMap();
    }

    @Test
    public void resharePostsToPeerCircleWeChatAndTencentWeibo() {
        PeerCircleShareActivity a = share(feed(), "103");
        // After this tap the toast reports that no platform is chosen. The second tap turns peer
        // circle back on, and it is combined with the moments platform.
        click(a.getWindow().getDecorView(), R.id.iv_peer_circle);
        send(a, "");
        assertEquals("请选择一个分享平台", toast());
        click(a.getWindow().getDecorView(), R.id.iv_peer_circle);
        click(a.getWindow().getDecorView(), R.id.iv_weixin);
        send(a, "转给大家看看");
        waitUntil(a::isFinishing);
        assertEquals("同行圈分享成功", toast());
        assertEquals("转给大家看看", newest().get("text").getAsString());
        assertEquals("{\"module\":\"000006\",\"articleSeq\":\"103\"}", newest().get("share").toString());
        assertEquals("WechatMoments", lastShared().get("platform"));
        assertEquals(server.find("posts", "103").get("text").getAsString(), lastShared().get("text"));

        main.onBackPressed();
        // Post 104 is reshared, but the stored share and the outside share both point to article
        // 101, as the assertions show.
        a = share(list(PeerCircleListFragment.class, R.id.listview_peer_circle), "104");
        click(a.getWindow().getDecorView(), R.id.iv_tencent_weibo);
        send(a, "再转一次");
        waitUntil(a::isFinishing);
        assertEquals("{\"module\":\"000006\",\"articleSeq\":\"101\"}", newest().get("share").toString());
        assertEquals("TencentWeibo", lastShared().get("platform"));
        assertEquals(server.find("posts", "101").get("text").getAsString(), lastShared().get("text"));
        main.onBackPressed();
        ListView lv = list(PeerCircleListFragment.class, R.id.listview_peer_circle);
        ((PeerCircleListFragment) shown).onRefresh(null); // what pulling the feed down calls
        String seq = newest().get("seq").getAsString();
        // After the refresh the new post must appear at position 1.
        waitUntil(() -> row(lv, seq) == 1);
    }

    @Test
    public void shareCourseAndViewpoint() {
        // Each triple is a module code, an article seq and the title the share screen must show.
        String[][] items = {{"000005", "301", "基层医院是否应常规开展溶栓？"}, {"000004", "201", "SPRINT 研究解读"},
                {"000002", "11", "高血压的规范化治疗"}};
        Map<String, Class<? extends Activity>> screens = Map.of("000005", ProgramViewPointDetailActivity.class,
                "000004", ProgramJournalDetailActivity.class, "000002", CourseDetailActivity.class);
        for (String[] it : items) {
            // Copies post 104 under a seq built as module plus article, e.g. "000005" + "301"
            // gives "000005301". Its share points at that item, so the feed holds one source card
            // per module.
            JsonObject p = server.find("posts", "104").deepCopy();
            p.addProperty("seq", it[0] + it[1]);
            p.add("share", JsonParser.parseString("{module:'" + it[0] + "',articleSeq:'" + it[1] + "'}"));
            server.list("posts").add(p);
        }
        ListView feed = feed();
        for (String[] it : items) {
            waitUntil(() -> row(feed, it[0] + it[1]) > 0);
            // Tapping the source card opens the detail screen chosen by module, which is checked
            // through `screens`.
            click(feed.getAdapter().getView(row(feed, it[0] + it[1]), null, feed), R.id.share_source_layout);
            Intent i = next(main);
            Class<? extends Activity> type = screens.get(it[0]);
            assertEquals(type.getName(), i.getComponent().getClassName());
            Activity detail = start(type, i);
            click(detail.getWindow().getDecorView(), R.id.layout_share);
            CourseShareActivity a = start(CourseShareActivity.class, next(detail));
            assertEquals(it[2], text(a.getWindow().getDecorView(), R.id.original_title));
            // For module 000005 no outside platform is tapped, so no outside share is recorded and
            // the URL check below is skipped.
            if (!it[0].equals("000005")) click(a.getWindow().getDecorView(), R.id.iv_weixin);
            send(a, "推荐" + it[1]);
            waitUntil(a::isFinishing);
            assertEquals("推荐" + it[1], newest().get("text").getAsString());
            assertEquals(it[1], newest().getAsJsonObject("share").get("articleSeq").getAsString());
            assertEquals(it[0], newest().getAsJsonObject("share").get("module").getAsString());
            // For example, "000002" and "11" give host + "/share/000002/11?collegeSeq=1". Only
            // module 000002 gets the college query.
            if (!it[0].equals("000005")) assertEquals(server.host() + "/share/" + it[0] + "/" + it[1]
                    + (it[0].equals("000002") ? "?collegeSeq=1" : ""), lastShared().get("url"));
        }
    }

    /** Picks a followed user by name in the picker the share screen opened; hands the result back. */
    private static void mention(Activity a, String name) {
        Intent i = next(a);
        SelectWatchUserActivity picker = start(SelectWatchUserActivity.class, i);
        ListView lv = ((PullToRefreshListView) picker.findViewById(R.id.listview_watch_user)).getRefreshableView();
        waitUntil(() -> lv.getAdapter().getCount() > 3);
        // The first and last rows are skipped because they are not WatchUser items. Waiting for
        // more than 3 rows ensures at least two users sit between them.
        for (int p = 1; p < lv.getAdapter().getCount() - 1; p++) {
            if (name.equals(((WatchUser) lv.getAdapter().getItem(p)).name)) lv.performItemClick(null, p, 0);
        }
        // One tap on a user must be enough to close the picker.
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the share screen, as its activity result would be.
        shadowOf(a).receiveResult(i, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void mentionFollowedUsersInShare() {
        PeerCircleShareActivity a = share(feed(), "103");
        EditText edit = a.findViewById(R.id.edit_share_content);
        edit.setText("请看 ");
        // The cursor sits after the three-character prefix, and the @ key opens the picker.
        edit.setSelection(3);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_AT));
        mention(a, "张伟");
        // Moving the cursor back to 3 puts the second name ahead of the first, which gives the
        // asserted order.
        edit.setSelection(3);
        click(a.getWindow().getDecorView(), R.id.ll_publish_at);
        mention(a, "李华");
        assertEquals("请看 @李华 @张伟 ", edit.getText().toString());
        send(a, "");
        waitUntil(a::isFinishing);
        assertEquals("请看 @李华 @张伟 ", newest().get("text").getAsString());
        // `at` lists the user seqs in the order the names appear in the text.
        assertEquals("[\"2\",\"3\"]", newest().get("at").toString());

        main.onBackPressed();
        ListView lv = list(PeerCircleListFragment.class, R.id.listview_peer_circle);
        ((PeerCircleListFragment) shown).onRefresh(null);
        waitUntil(() -> row(lv, newest().get("seq").getAsString()) == 1);
        lv.performItemClick(null, 1, 0);
        ListView detail = list(PeerCircleDetailItemFragment.class, R.id.listview_detail);
        TextView content = detail.getAdapter().getView(0, null, detail).findViewById(R.id.text_content);
        // The spans are in text order, and tapping each one must open that user's profile on the
        // tab.
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        for (String name : new String[] {"李华", "张伟"}) {
            spans[name.equals("李华") ? 0 : 1].onClick(content);
            waitUntil(() -> name.equals(text(screen(main, MainActivity.TAB_PEERCIRCLE, OtherInfoMainFragment.class).getView(), R.id.textview_username)));
            main.onBackPressed();
        }
    }

    @Test
    public void mainRegistersDeviceForPush() {
        login("13800000001", "123456");
        start(MainActivity.class);
        // Starting MainActivity after login must store exactly one device record for user 1.
        waitUntil(() -> server.list("pushDevices").size() == 1);
        JsonObject device = server.list("pushDevices").get(0).getAsJsonObject();
        assertEquals("1", device.get("userSeq").getAsString());
        assertEquals(UserInfoModel.getInstance().mPushUserId, device.get("pushUserId").getAsString());
    }

    /** The push service's broadcast for a tap on a notification about module's article seq; returns what it started. */
    private static Intent tap(String module, String seq) {
        // Sends the notification-click broadcast with custom content naming the module and
        // article. The main looper is idled so the receiver runs before the started activity is
        // read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("notification_title", "同行网").putExtra("notification_content", "你关注的内容有新回复")
                .putExtra("extra_extra_custom_content", "{\"module\":\"" + module + "\",\"articleSeq\":\"" + seq + "\",\"noticeType\":\"1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tappedNotificationsOpenTheirTargets() {
        login("13800000001", "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        // While main is alive, the tap's intent is delivered through `newIntent`. Article 999 is
        // not on the server, so only the failure toast appears.
        c.pause().newIntent(tap("PEERCICLE", "999")).resume();
        waitUntil(() -> "获取同行圈详细失败".equals(toast()));
        c.pause().newIntent(tap("VIEWPOINT", "302")).resume();
        Activity viewpoint = start(ProgramViewPointDetailActivity.class, next(main));
        assertEquals("他汀类药物该不该长期吃？", text(viewpoint.getWindow().getDecorView(), R.id.text_title));

        // With main destroyed, the same tap starts LaunchActivity, which then starts main on post
        // 103's detail.
        c.pause().stop().destroy();
        Intent launch = tap("PEERCICLE", "103");
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        main = start(MainActivity.class, next(start(LaunchActivity.class, launch)));
        ListView detail = list(PeerCircleDetailItemFragment.class, R.id.listview_detail);
        assertEquals("详情", text(shown.getView(), R.id.text_title));
        assertEquals(server.find("posts", "103").get("text").getAsString(),
                text(detail.getAdapter().getView(0, null, detail), R.id.text_content));
    }

    @Test
    public void logoutDropsPushRegistration() {
        login("13800000001", "123456");
        start(MainActivity.class);
        waitUntil(() -> server.list("pushDevices").size() == 1);
        click(start(SettingsActivity.class).getWindow().getDecorView(), R.id.button_logout);
        // Logging out from settings must remove the device record the server holds.
        waitUntil(() -> server.list("pushDevices").size() == 0);
    }
}
