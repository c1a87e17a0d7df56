package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.http.entity.PeerCircleDetailComment;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** C1–C8: the peer-circle feed (refresh, load more, filter) and a post's detail (comments, likes, favourites). */
@Config(shadows = {PeerCircleTest.RealTabHost.class, PeerCircleTest.RealTabSpec.class})
public class PeerCircleTest extends AppTest {
    /** Robolectric's own TabHost shadow keeps tabs out of the TabWidget; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private MainActivity main;

    /** User 1 opens the 同行圈 tab; returns its feed once loaded. */
    private ListView feed() {
        login("13800000001", "123456");
        main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PEERCIRCLE);
        ListView lv = ((PullToRefreshListView) screen(PeerCircleListFragment.class).getView()
                .findViewById(R.id.listview_peer_circle)).getRefreshableView();
        waitUntil(() -> lv.getAdapter().getCount() > 2);
        return lv;
    }

    private <T extends Fragment> T screen(Class<T> type) {
        Fragment[] f = new Fragment[1];
        waitUntil(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PEERCIRCLE);
            f[0] = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            return type.isInstance(f[0]) && f[0].getView() != null;
        });
        return type.cast(f[0]);
    }

    /** The seqs of the posts (feed) or comments (detail) the list shows, top down. */
    private static List<String> seqs(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PeerCircleItem) l.add(((PeerCircleItem) o).seq);
            if (o instanceof PeerCircleDetailComment) l.add(((PeerCircleDetailComment) o).seq);
        }
        return l;
    }

    private static View row(ListView lv, String seq) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PeerCircleItem && seq.equals(((PeerCircleItem) o).seq)
                    || o instanceof PeerCircleDetailComment && seq.equals(((PeerCircleDetailComment) o).seq))
                return lv.getAdapter().getView(i, null, lv);
        }
        throw new AssertionError("no row " + seq);
    }

    /** Opens a post from the feed by its row click; returns the detail's list. */
    private ListView open(String seq) {
        ListView feed = feed();
        feed.performItemClick(null, seqs(feed).indexOf(seq) + 1, 0);
        return (ListView) screen(PeerCircleDetailItemFragment.class).getView().findViewById(R.id.listview_detail);
    }

    private void addPost(String seq, long time) {
        server.list("posts").add(JsonParser.parseString("{seq:'" + seq + "',authorSeq:'3',postType:'topic',text:'帖" + seq
                + "',time:" + time + ",tags:[],at:[],images:0,likes:[],comments:[]}"));
    }

    private JsonObject post(String seq) {
        return server.find("posts", seq);
    }

    private static String content(View row) {
        return text(row, R.id.text_content);
    }

    /** A finger pull down the view through the given heights. */
    private static void pull(View v, float... ys) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (float y : ys) v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    /** C1 */
    @Test
    public void feedPullsToRefreshAndLoadsMore() {
        for (int i = 1; i <= 12; i++) addPost("90" + i, 1719000000000L + i);
        ListView lv = feed();
        assertEquals("帖9012", content(row(lv, "9012")));
        addPost("999", 1720000000000L);
        pull((View) lv.getParent(), 100, 150, 170, 700);
        waitUntil(() -> seqs(lv).get(0).equals("999"));
        assertEquals("帖999", content(row(lv, "999")));
        assertEquals(10, seqs(lv).size());
        waitUntil(() -> {
            lv.scrollListBy(200);
            return seqs(lv).size() == 18;
        });
        assertEquals("105", seqs(lv).get(13));
    }
}
