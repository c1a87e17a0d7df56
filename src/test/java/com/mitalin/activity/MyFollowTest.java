/*
 * Tests the followed-posts tab: its feed contents, opening a post, paging that recovers after a
 * failed page, and the recommendation block a visitor sees. The helpers unwrap the pull-to-refresh
 * widget to its ListView and unwrap the header adapter to the feed adapter, so rows can be
 * rendered by adapter index. Adapter row 0 is the recommendation block and posts follow it, while
 * the ListView adds its own header row in front, which is why tap shifts positions.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myfollow.MyFollowItemAdapter;
import com.mitalin.activity.myinfo.OtherInfoMainFragment;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.util.PrefUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The "我的关注" tab, its feed and its recommendation block. */
public class MyFollowTest extends AppTest {

    private static ListView list(MainActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview_myfollow)).getRefreshableView();
    }

    private static MyFollowItemAdapter adapter(MainActivity a) {
        // The ListView wraps the feed adapter in a header adapter; unwrapping gives indexes
        // without the header row.
        return (MyFollowItemAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    private static Fragment shown(MainActivity a) {
        return shown(a, MainActivity.TAB_MYFOLLOW);
    }

    /** Clicks adapter row pos as the user does (the list's own header row comes first). */
    private static void tap(ListView lv, int pos) {
        // List position = adapter index + header count; adapter index 1 with one header is list
        // position 2, and the id passed is the adapter index.
        lv.performItemClick(null, pos + lv.getHeaderViewsCount(), pos);
    }

    @Test
    public void followedPostsListedAndOneOpens() {
        login("13800000001", "123456");
        MainActivity a = start(MainActivity.class);
        MyFollowItemAdapter ad = adapter(a);
        waitUntil(() -> ad.getCount() == 6); // the recommendation row, then the 5 posts of me and the 3 I follow
        List<String> texts = new ArrayList<>();
        // Indexes 1 to 5 skip the recommendation row at 0; the first and last posts are then
        // checked by text.
        for (int i = 1; i < 6; i++) texts.add(text(ad.getView(i, null, list(a)), R.id.text_content));
        assertEquals("脑卒中后癫痫的预防用药有哪些选择？", texts.get(0));
        assertEquals("高血压患者的晨峰现象值得关注，建议睡前服药的患者加测清晨血压。", texts.get(4));
        // Opens the first post, and the detail fragment has to show that same text.
        tap(list(a), 1);
        waitUntil(() -> shown(a) instanceof PeerCircleDetailItemFragment && shown(a).getView() != null
                && texts.get(0).equals(text(shown(a).getView(), R.id.text_content)));
    }

    @Test
    public void nextPageLoadsAgainAfterItFailed() {
        // Adds 12 more posts by author 3, with seqs 901 to 9012, so the feed needs more than one
        // page.
        for (int i = 1; i <= 12; i++) {
            server.list("posts").add(JsonParser.parseString("{seq:'90" + i + "',authorSeq:'3',postType:'topic',text:'帖',time:"
                    + (1719000000000L + i) + ",tags:[],at:[],images:0,likes:[],comments:[]}"));
        }
        server.find("posts", "901").addProperty("images", "x"); // the server fails on it, on page 2
        login("13800000001", "123456");
        MainActivity a = start(MainActivity.class);
        // More than 10 rows means the first page is in.
        waitUntil(() -> adapter(a).getCount() > 10);
        // Keeps scrolling until reaching the end asks for the next page and its failure shows as a
        // toast.
        waitUntil(() -> {
            list(a).scrollListBy(200);
            return "获取关注列表失败".equals(toast());
        });
        // Restoring the field lets the same page load on the next try.
        server.find("posts", "901").addProperty("images", 0);
        waitUntil(() -> {
            list(a).scrollListBy(-100); // up and down again at the end
            list(a).scrollListBy(200);
            // More than 13 rows can only come from the retried page, which shows a failed page is
            // asked for again.
            return adapter(a).getCount() > 13;
        });
    }

    @Test
    public void visitorOpensARecommendedPeerThenHidesTheBlock() {
        UserInfoModel.getInstance().mSeq = "-1";
        MainActivity a = start(MainActivity.class);
        MyFollowItemAdapter ad = adapter(a);
        // The recommendation block appears only after its data arrives; until then the flag stays
        // false.
        waitUntil(ad::isRecommendUser);
        View block = ad.getView(0, null, list(a));
        // The name is read from the rendered block so it can be compared on the profile that
        // opens.
        String name = text(block.findViewById(R.id.layout_recommend_user1), R.id.text_author);
        click(block, R.id.layout_recommend_user1);
        waitUntil(() -> shown(a) instanceof OtherInfoMainFragment
                && name.equals(text(shown(a).getView(), R.id.textview_username)));
        // Back returns to the feed; the block is rendered again to reach its close button.
        a.onBackPressed();
        click(ad.getView(0, null, list(a)), R.id.tv_recommend_close);
        assertFalse(ad.isRecommendUser());
        // Closing stores the current time in milliseconds as a preference; it must lie within the
        // last minute.
        assertTrue(System.currentTimeMillis() - Long.parseLong(PrefUtil.getPreference(a, PrefUtil.PREF_RECOMMEND_TIME)) < 60000);
    }
}
