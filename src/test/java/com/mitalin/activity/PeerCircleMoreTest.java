package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.http.entity.PeerCircleDetailComment;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.myinfo.OtherInfoMainFragment;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleFansListFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.peercircle.PeerCircleNoticeListFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C9–C16: questions and expert comments, pictures, shares, profiles, publishing, notices and new fans. */
@Config(shadows = {PeerCircleMoreTest.PlainTabHost.class, PeerCircleMoreTest.PlainTabSpec.class})
public class PeerCircleMoreTest extends AppTest {
    /** Robolectric's ShadowTabHost leaves the TabWidget empty, which MainActivity's tab listener reads; run the real one. */
    @Implements(android.widget.TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    @Implements(android.widget.TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    private MainActivity main;

    /** Logs in, opens the 同行圈 tab and returns its feed once loaded. */
    private ListView feed(String phone) {
        login(phone, "123456");
        main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PEERCIRCLE);
        ListView lv = list(screen(Fragment.class), R.id.listview_peer_circle);
        waitUntil(() -> lv.getAdapter().getCount() > 2);
        return lv;
    }

    /** The screen shown in the peer-circle tab, once it is of the given type. */
    private <T extends Fragment> T screen(Class<T> type) {
        Fragment[] f = new Fragment[1];
        waitUntil(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PEERCIRCLE);
            f[0] = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            return type.isInstance(f[0]) && f[0].getView() != null;
        });
        return type.cast(f[0]);
    }

    private static ListView list(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The list position of a post (feed) or comment (detail) by its seq. */
    private static int row(ListView lv, String seq) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PeerCircleItem && seq.equals(((PeerCircleItem) o).seq)
                    || o instanceof PeerCircleDetailComment && seq.equals(((PeerCircleDetailComment) o).seq)) return i;
        }
        throw new AssertionError("no row " + seq);
    }

    private static View view(ListView lv, String seq) {
        return lv.getAdapter().getView(row(lv, seq), null, lv);
    }

    /** Opens a post from the feed as its row click does; returns the detail list. */
    private ListView open(ListView feed, String seq) {
        feed.performItemClick(null, row(feed, seq), 0);
        return list(screen(PeerCircleDetailItemFragment.class), R.id.listview_detail);
    }

    private JsonObject post(String seq) {
        return server.find("posts", seq);
    }

    @Test
    public void askerChoosesBestAnswer() {
        ListView detail = open(feed("13800000001"), "102");
        Object before = detail.getAdapter();
        click(view(detail, "201"), R.id.ll_best_answer);
        waitUntil(() -> detail.getAdapter() != before);
        assertEquals(201, post("102").get("bestAnswerSeq").getAsInt());
        View best = view(detail, "201");
        assertEquals("最佳答案", text(best, R.id.text_commentType));
        assertEquals(View.GONE, best.findViewById(R.id.ll_best_answer).getVisibility());
    }

    @Test
    public void expertLocksAndComments() {
        ListView detail = open(feed("13800000002"), "105");
        waitUntil(() -> detail.getChildCount() > 0);
        View head = detail.getChildAt(0);
        click(head, R.id.btn_expert_comment);
        waitUntil(() -> head.findViewById(R.id.btn_expert_send).getVisibility() == View.VISIBLE);
        assertEquals(2, post("105").get("lockedUserSeq").getAsInt());
        click(head, R.id.btn_expert_send);
        assertEquals("亲，您还没有写点评哦", toast());
        ((EditText) head.findViewById(R.id.edit_expert_comment)).setText("可选左乙拉西坦。");
        click(head, R.id.btn_expert_send);
        waitUntil(() -> post("105").get("esCommentSeq").getAsInt() > 0);
        String seq = post("105").get("esCommentSeq").getAsString();
        waitUntil(() -> {
            ListView lv = list(screen(PeerCircleDetailItemFragment.class), R.id.listview_detail);
            return lv.getAdapter().getCount() == 3 && "专家点评".equals(text(view(lv, seq), R.id.text_commentType));
        });
        assertEquals("可选左乙拉西坦。", text(view(list(screen(PeerCircleDetailItemFragment.class), R.id.listview_detail), seq), R.id.text_content));
    }

    @Test
    public void picturesFullScreen() {
        post("101").addProperty("images", 3);
        click(view(feed("13800000001"), "101"), R.id.iv_attach_image2);
        PeerPictureActivity a = start(PeerPictureActivity.class, next(main));
        ViewPager pager = a.findViewById(R.id.view_flipper);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = pager.findViewById(R.id.pager_image);
        waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
        shown.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void opensWhatPostsShare() {
        String[][] shares = {
            {"000002", "11", "program.CourseDetailActivity", "com.mitalin.activity.program.CourseDetailActivity.details", "高血压的规范化治疗"},
            {"000003", "101", "program.ProgramBasicDetailActivity", "overview", "心肺复苏的按压深度"},
            {"000004", "201", "program.ProgramJournalDetailActivity", "overview", "SPRINT 研究解读"},
            {"000005", "301", "program.ProgramViewPointDetailActivity", "programviewpointdetail.overview", "基层医院是否应常规开展溶栓？"}};
        for (String[] sh : shares) {
            JsonObject p = post("104").deepCopy();
            p.addProperty("seq", sh[1] + sh[0]);
            p.getAsJsonObject("share").addProperty("module", sh[0]);
            p.getAsJsonObject("share").addProperty("articleSeq", sh[1]);
            server.list("posts").add(p);
        }
        ListView feed = feed("13800000001");
        for (String[] sh : shares) {
            click(view(feed, sh[1] + sh[0]), R.id.share_source_layout);
            Intent i = next(main);
            assertEquals("com.mitalin.activity." + sh[2], i.getComponent().getClassName());
            assertTrue(new Gson().toJson(i.getExtras().get(sh[3])).contains(sh[4]));
        }
        click(view(feed, "104"), R.id.share_source_layout);
        ListView shared = list(screen(PeerCircleDetailItemFragment.class), R.id.listview_detail);
        assertEquals(post("101").get("text").getAsString(), text(shared.getAdapter().getView(0, null, shared), R.id.text_content));
    }

    @Test
    public void opensMentionedUserAndAuthor() {
        post("101").addProperty("text", "请@张伟 看看这个现象");
        post("101").getAsJsonArray("at").add("3");
        ListView detail = open(feed("13800000001"), "101");
        TextView content = detail.getAdapter().getView(0, null, detail).findViewById(R.id.text_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        waitUntil(() -> "张伟".equals(text(screen(OtherInfoMainFragment.class).getView(), R.id.textview_username)));
        main.onBackPressed();
        click(detail.getAdapter().getView(0, null, detail), R.id.image_avatar);
        waitUntil(() -> "李华".equals(text(screen(OtherInfoMainFragment.class).getView(), R.id.textview_username)));
    }

    /** The texts of a TextView id in each row of a list that has one. */
    private static List<String> texts(ListView lv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
            if (v != null) l.add(((TextView) v).getText().toString());
        }
        return l;
    }

    /** Opens the notices from the feed's title button "通知". */
    private ListView notices(String phone) {
        feed(phone);
        click(screen(PeerCircleListFragment.class).getView(), R.id.button_next);
        ListView lv = list(screen(PeerCircleNoticeListFragment.class), R.id.listview_notice);
        waitUntil(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 1);
        return lv;
    }

    @Test
    public void readsAndClearsNotices() {
        ListView lv = notices("13800000001");
        assertEquals(Arrays.asList("李华", "张伟"), texts(lv, R.id.text_author));
        assertEquals(Arrays.asList("点评了您的问题", "回复了您的发表"), texts(lv, R.id.text_notice_type));
        click(screen(PeerCircleNoticeListFragment.class).getView(), R.id.button_next);
        screen(PeerCircleListFragment.class);
        for (JsonElement n : server.list("notices")) {
            assertEquals("1".equals(n.getAsJsonObject().get("userSeq").getAsString()), n.getAsJsonObject().has("readTime"));
        }
    }

    @Test
    public void followsNewFanBackAndClears() {
        notices("13800000002").performItemClick(null, 1, 0);
        ListView fans = list(screen(PeerCircleFansListFragment.class), R.id.listview_fans);
        waitUntil(() -> texts(fans, R.id.text_author).equals(Arrays.asList("张伟", "王明")));
        click(fans.getAdapter().getView(1, null, fans), R.id.image_watch);
        waitUntil(() -> server.list("follows").toString().contains("\"userSeq\":\"2\",\"watchFor\":\"3\""));
        click(screen(PeerCircleFansListFragment.class).getView(), R.id.button_next);
        screen(PeerCircleNoticeListFragment.class);
        assertTrue(server.find("follows", "402").get("read").getAsBoolean());
    }
}
