/*
 * Drives the peer-circle tab of MainActivity as user 1 against the server inherited from AppTest.
 * Tests seed or change that server's JSON posts before the UI reads them, then check both the
 * rendered rows and the stored JSON. feed() logs in and resolves the list fragment, setting the
 * main and ptr fields that screen() and the pull gesture use, so it must run first. open() builds
 * on feed() to reach a post's detail list. Rows are found by seq rather than position, because
 * entries without a seq make positions differ from post indexes.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.http.entity.PeerCircleDetailComment;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The peer-circle feed (refresh, load more, filter) and a post's detail (comments, likes, favourites). */
public class PeerCircleTest extends AppTest {
    /**
     * Null until feed() runs; screen() resolves every fragment inside this activity.
     */
    private MainActivity main;
    /**
     * The pull-to-refresh wrapper that the pull gesture is dispatched to; its inner ListView holds
     * the post rows.
     */
    private PullToRefreshListView ptr;

    /** User 1 opens the 同行圈 tab; returns its feed once loaded. */
    private ListView feed() {
        main = openTab("13800000001", MainActivity.TAB_PEERCIRCLE);
        ptr = (PullToRefreshListView) screen(PeerCircleListFragment.class).getView().findViewById(R.id.listview_peer_circle);
        ListView lv = ptr.getRefreshableView();
        // Waits until the adapter holds more than two items, which the tests take to mean that the
        // first page has loaded.
        waitUntil(() -> lv.getAdapter().getCount() > 2);
        return lv;
    }

    private <T extends Fragment> T screen(Class<T> type) {
        return screen(main, MainActivity.TAB_PEERCIRCLE, type);
    }

    /** The seq of a feed post or a detail comment row item, else null. */
    private static String seq(Object o) {
        return o instanceof PeerCircleItem ? ((PeerCircleItem) o).seq
                : o instanceof PeerCircleDetailComment ? ((PeerCircleDetailComment) o).seq : null;
    }

    /** The seqs of the posts (feed) or comments (detail) the list shows, top down. */
    private static List<String> seqs(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Items that are neither posts nor comments yield null and are skipped, so indexes
            // into the returned list are not adapter positions.
            if (seq(lv.getAdapter().getItem(i)) != null) l.add(seq(lv.getAdapter().getItem(i)));
        }
        return l;
    }

    /**
     * Builds a fresh row for the first item with this seq by calling getView with no convertView,
     * so the returned view is detached from the list. The test fails when no item matches.
     */
    private static View row(ListView lv, String seq) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (seq.equals(seq(lv.getAdapter().getItem(i)))) return lv.getAdapter().getView(i, null, lv);
        }
        throw new AssertionError("no row " + seq);
    }

    /** Opens a post from the feed by its row click; returns the detail's list. */
    private ListView open(String seq) {
        ListView feed = feed();
        // seqs() skips non-item entries, so the post index is shifted by the header count to get
        // the list position. A seq that is not shown gives -1 plus the header count.
        feed.performItemClick(null, seqs(feed).indexOf(seq) + feed.getHeaderViewsCount(), 0);
        ListView d = (ListView) screen(PeerCircleDetailItemFragment.class).getView().findViewById(R.id.listview_detail);
        // Child 0 of the laid-out detail list is the post itself, which later tests read as the
        // header.
        waitUntil(() -> d.getChildCount() > 0);
        return d;
    }

    private void addPost(String seq, long time) {
        // Seeds a topic by user 3 with no tags, images, likes or comments straight into the
        // server's post list; its text is 帖 followed by the seq.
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
        // DOWN at the first height, a MOVE through every height including the first, then UP at
        // the last. With 100, 150, 170, 700 the finger drags 600 px down, which the feed test
        // relies on to trigger a refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (float y : ys) v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    @Test
    public void feedPullsToRefreshAndLoadsMore() {
        // Twelve posts, 901 to 909 and 9010 to 9012, with ascending times, so 9012 is the newest
        // seeded one.
        for (int i = 1; i <= 12; i++) addPost("90" + i, 1719000000000L + i);
        ListView lv = feed();
        assertEquals("帖9012", content(row(lv, "9012")));
        // Added after the first load with a later time, so only a refresh can bring it to the top.
        addPost("999", 1720000000000L);
        pull(ptr, 100, 150, 170, 700);
        waitUntil(() -> seqs(lv).get(0).equals("999"));
        assertEquals("帖999", content(row(lv, "999")));
        // After the refresh the list holds ten posts.
        assertEquals(10, seqs(lv).size());
        post("901").addProperty("images", "x"); // the server fails on it, on page 2
        // Keeps scrolling until the request for the next page fails and its error toast shows.
        waitUntil(() -> {
            lv.scrollListBy(200);
            return "获取同行圈列表失败".equals(toast());
        });
        // With images numeric again, the page-2 request can succeed.
        post("901").addProperty("images", 0);
        waitUntil(() -> {
            lv.scrollListBy(-100); // up and down again at the end
            lv.scrollListBy(200);
            // The count reaches 18 once page two adds eight posts to the ten already shown.
            return seqs(lv).size() == 18;
        });
        // Index 13 in the post order falls on fixture post 105, which sorts after the seeded
        // posts.
        assertEquals("105", seqs(lv).get(13));
    }

    /** Taps the chip (or any text view) showing the given text. */
    private static void tap(View v, String label) {
        // Recurses through the whole tree and clicks every matching TextView, not only the first;
        // it does nothing when none match.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i), label);
        }
    }

    @Test
    public void filterByMyCommentsAndTags() {
        ListView lv = feed();
        Fragment list = screen(PeerCircleListFragment.class);
        click(list.getView(), R.id.btn_peercircle_filter);
        // The filter dialog is a fragment added under the tag dialog. Its chip container fills
        // asynchronously, hence the wait for four chips.
        View dialog = list.getFragmentManager().findFragmentByTag("dialog").getView();
        waitUntil(() -> ((ViewGroup) dialog.findViewById(R.id.subfield_layout)).getChildCount() == 4);
        // Selects the 我评论的 chip plus three tags; the expected result is fixture posts 105 and 102,
        // in that order.
        for (String chip : new String[] {"我评论的", "高血压", "冠心病", "脑卒中"}) tap(dialog, chip);
        click(dialog, R.id.btn_okay);
        waitUntil(() -> seqs(lv).equals(List.of("105", "102")));
        assertEquals("冠心病患者支架术后双抗治疗应持续多久？", content(row(lv, "102")));
    }

    @Test
    public void openPostWithCommentsAndReplies() {
        ListView d = open("102");
        assertEquals("冠心病患者支架术后双抗治疗应持续多久？", content(d.getChildAt(0)));
        // Comments and replies share one flat list, so reply 301 sits between comment 201 and
        // comment 202.
        assertEquals(List.of("201", "301", "202"), seqs(d));
        assertEquals("张伟", text(row(d, "201"), R.id.text_author));
        assertEquals("@张伟 谢谢！", content(row(d, "301")));
        assertEquals("需结合出血风险评估，高出血风险者可缩短至6个月。", content(row(d, "202")));
    }

    @Test
    public void commentThenReplyToAComment() {
        ListView d = open("102");
        View screen = screen(PeerCircleDetailItemFragment.class).getView();
        EditText edit = (EditText) screen.findViewById(R.id.edit_answer);
        edit.setText("支架类型也有影响");
        click(screen, R.id.button_send);
        // The new top-level comment is appended after the three existing rows, making four.
        waitUntil(() -> seqs(d).size() == 4);
        assertEquals("支架类型也有影响", content(row(d, seqs(d).get(3))));
        // Clicking a comment body prefills a mention of its author followed by a space; sending
        // then posts a reply, not a new comment.
        click(row(d, "201"), R.id.ll_comment);
        assertEquals("@张伟 ", edit.getText().toString());
        edit.append("谢谢指点");
        click(screen, R.id.button_send);
        waitUntil(() -> seqs(d).size() == 5);
        // The reply is stored as the second reply of the first stored comment, after the existing
        // one; its author is 1, the logged-in user.
        JsonObject reply = post("102").getAsJsonArray("comments").get(0).getAsJsonObject()
                .getAsJsonArray("replies").get(1).getAsJsonObject();
        assertEquals("@张伟 谢谢指点", reply.get("content").getAsString());
        assertEquals("1", reply.get("authorSeq").getAsString());
        assertEquals("@张伟 谢谢指点", content(row(d, reply.get("seq").getAsString())));
    }

    /** The mistake: sending an empty comment. */
    @Test
    public void emptyCommentIsRefused() {
        open("103");
        // Sends with the answer field untouched.
        click(screen(PeerCircleDetailItemFragment.class).getView(), R.id.button_send);
        assertEquals("亲，写点啥吧", toast());
        assertEquals(0, post("103").getAsJsonArray("comments").size());
    }

    @Test
    public void likeThenUnlikePost() {
        // Child 0 of the detail list is the post header holding the like and favourite controls.
        View head = open("103").getChildAt(0);
        click(head, R.id.ll_like);
        // The count changes only after the server answers, so the test waits before checking that
        // user seq 1 is in the stored likes.
        waitUntil(() -> text(head, R.id.tv_like_num).equals("1"));
        assertTrue(post("103").getAsJsonArray("likes").contains(new JsonPrimitive("1")));
        click(head, R.id.ll_like);
        waitUntil(() -> text(head, R.id.tv_like_num).equals("0"));
        assertEquals(0, post("103").getAsJsonArray("likes").size());
    }

    @Test
    public void favouriteThenUnfavouritePost() {
        View head = open("103").getChildAt(0);
        click(head, R.id.ll_favorite);
        waitUntil(() -> text(head, R.id.tv_favorite_num).equals("1"));
        // Index 1 because the favourites list already holds one entry, which the final size of 1
        // confirms.
        assertEquals("103", server.list("favorites").get(1).getAsJsonObject().get("articleSeq").getAsString());
        click(head, R.id.ll_favorite);
        waitUntil(() -> text(head, R.id.tv_favorite_num).equals("0"));
        assertEquals(1, server.list("favorites").size());
    }

    @Test
    public void likeAndUnlikeComments() {
        ListView d = open("102");
        View liked = row(d, "201");
        View other = row(d, "202");
        // Likes 202 and toggles 201 off; stored comment 0 is 201 and comment 1 is 202.
        click(other, R.id.ll_like);
        click(liked, R.id.ll_like);
        JsonObject p = post("102");
        waitUntil(() -> p.getAsJsonArray("comments").get(1).getAsJsonObject().getAsJsonArray("likes").size() == 1
                && p.getAsJsonArray("comments").get(0).getAsJsonObject().getAsJsonArray("likes").size() == 0);
        // Waits for the detached row of 202 to show icon_like, so the click must update the very
        // view it was bound to.
        waitUntil(() -> shadowOf(((ImageView) other.findViewById(R.id.iv_like)).getBackground()).getCreatedFromResId() == R.drawable.icon_like);
    }

    @Test
    public void deleteOwnComment() {
        // Adds one comment by user 1, the logged-in user, and one by user 3 to post 103 before
        // opening it.
        for (String[] c : new String[][] {{"801", "1"}, {"802", "3"}}) {
            post("103").getAsJsonArray("comments").add(JsonParser.parseString("{seq:'" + c[0] + "',authorSeq:'" + c[1]
                    + "',content:'评论" + c[0] + "',time:1719000000000,likes:[],replies:[]}"));
        }
        ListView d = open("103");
        // The delete control is hidden on comments written by other users.
        assertEquals(View.GONE, row(d, "802").findViewById(R.id.ll_delete).getVisibility());
        click(row(d, "801"), R.id.ll_delete);
        // Deletion asks for confirmation, given here by the positive button of the latest alert
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> seqs(d).equals(List.of("802")));
        assertEquals(1, post("103").getAsJsonArray("comments").size());
        assertEquals("评论802", content(row(d, "802")));
    }
}
