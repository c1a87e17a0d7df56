package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.main.PeerCircleShareActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myinfo.SettingsActivity;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.program.CourseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

/** G1–G3 sharing and mentions, H1–H3 push registration, notification targets and logout. */
@Config(shadows = {PeerCircleTest.RealTabHost.class, PeerCircleTest.RealTabSpec.class})
public class ShareAndPushTest extends AppTest {
    private MainActivity main;

    /** User 1 opens the 同行圈 tab; returns its feed once loaded. */
    private ListView feed() {
        login("13800000001", "123456");
        main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PEERCIRCLE);
        return list(PeerCircleListFragment.class, R.id.listview_peer_circle);
    }

    private <T extends Fragment> ListView list(Class<T> type, int id) {
        Fragment[] f = new Fragment[1];
        waitUntil(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PEERCIRCLE);
            f[0] = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            return type.isInstance(f[0]) && f[0].getView() != null;
        });
        Object v = f[0].getView().findViewById(id);
        ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    private static int row(ListView lv, String seq) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PeerCircleItem && seq.equals(((PeerCircleItem) o).seq)) return i;
        }
        return -1;
    }

    /** Opens a post of the feed, taps 分享 in its detail and starts the share screen. */
    private PeerCircleShareActivity share(ListView feed, String seq) {
        waitUntil(() -> row(feed, seq) > 0);
        feed.performItemClick(null, row(feed, seq), 0);
        ListView detail = list(PeerCircleDetailItemFragment.class, R.id.listview_detail);
        click(detail.getAdapter().getView(0, null, detail), R.id.ll_share);
        return start(PeerCircleShareActivity.class, next(main));
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edit_share_content)).append(text);
        click(a.getWindow().getDecorView(), R.id.button_next);
    }

    private JsonObject newest() {
        return server.list("posts").get(server.list("posts").size() - 1).getAsJsonObject();
    }

    private static Map<String, Object> lastShared() {
        return ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1).toMap();
    }

    /** G1 */
    @Test
    public void resharePostsToPeerCircleWeChatAndWeibo() {
        PeerCircleShareActivity a = share(feed(), "103");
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
        a = share(list(PeerCircleListFragment.class, R.id.listview_peer_circle), "104");
        click(a.getWindow().getDecorView(), R.id.iv_sina_weibo);
        send(a, "再转一次");
        waitUntil(a::isFinishing);
        assertEquals("{\"module\":\"000006\",\"articleSeq\":\"101\"}", newest().get("share").toString());
        assertEquals("SinaWeibo", lastShared().get("platform"));
        assertEquals(server.find("posts", "101").get("text").getAsString(), lastShared().get("text"));
        main.onBackPressed();
        ListView lv = list(PeerCircleListFragment.class, R.id.listview_peer_circle);
        ((PeerCircleListFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PEERCIRCLE)
                .getChildFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh(null); // the pull down
        String seq = newest().get("seq").getAsString();
        waitUntil(() -> row(lv, seq) == 1);
    }
}
