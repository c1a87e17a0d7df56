/*
 * Exercises the 同行圈 tab: the feed, post details and comments, full-screen pictures, shared
 * articles, mentions, notices, new fans and publishing, each checked against the test server's
 * records. feed() logs in and waits for the list. open() taps a feed row and returns the detail
 * list of the fragment that is pushed into the tab. Rows are found by the seq of the
 * PeerCircleItem or PeerCircleDetailComment the adapter holds, so the tests never rely on row
 * positions. Server records are edited before loading whenever a test needs other data, and
 * changes the app makes are read back from the server afterwards.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.http.entity.PeerCircleDetailComment;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.main.NewPublishActivity;
import com.mitalin.activity.myinfo.OtherInfoMainFragment;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleFansListFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.peercircle.PeerCircleNoticeListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

/** Questions and expert comments, pictures, shares, profiles, publishing, notices and new fans. */
public class PeerCircleMoreTest extends AppTest {
    private MainActivity main;

    /** Logs in, opens the 同行圈 tab and returns its feed once loaded. */
    private ListView feed(String phone) {
        main = openTab(phone, MainActivity.TAB_PEERCIRCLE);
        // Fragment.class accepts whatever screen is shown first. The feed counts as loaded once
        // its adapter holds more than two rows.
        ListView lv = list(screen(Fragment.class), R.id.listview_peer_circle);
        waitUntil(() -> lv.getAdapter().getCount() > 2);
        return lv;
    }

    /** The screen shown in the peer-circle tab, once it is of the given type. */
    private <T extends Fragment> T screen(Class<T> type) {
        return screen(main, MainActivity.TAB_PEERCIRCLE, type);
    }

    /** The list position of a post (feed) or comment (detail) by its seq. */
    private static int row(ListView lv, String seq) {
        // Checks both item types, so the same lookup works on the feed and on a detail list. A seq
        // missing from the adapter fails the test with an AssertionError that names it.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PeerCircleItem && seq.equals(((PeerCircleItem) o).seq)
                    || o instanceof PeerCircleDetailComment && seq.equals(((PeerCircleDetailComment) o).seq)) return i;
        }
        throw new AssertionError("no row " + seq);
    }

    private static View view(ListView lv, String seq) {
        // Builds a fresh row with no convert view, bound to the item but detached from the list,
        // so its buttons can be clicked directly.
        return lv.getAdapter().getView(row(lv, seq), null, lv);
    }

    /** Opens a post from the feed as its row click does; returns the detail list. */
    private ListView open(ListView feed, String seq) {
        // performItemClick with a null view and id 0 runs the list's item listener the way a tap
        // would.
        feed.performItemClick(null, row(feed, seq), 0);
        return list(screen(PeerCircleDetailItemFragment.class), R.id.listview_detail);
    }

    private JsonObject post(String seq) {
        return server.find("posts", seq);
    }

    @Test
    public void askerChoosesBestAnswer() {
        ListView detail = open(feed("13800000001"), "102");
        // The detail reloads into a new adapter instance, so seeing that instance change shows the
        // reload after the choice has happened.
        Object before = detail.getAdapter();
        click(view(detail, "201"), R.id.ll_best_answer);
        waitUntil(() -> detail.getAdapter() != before);
        // The server now records comment 201 as post 102's best answer. The rebuilt row carries
        // the best-answer label and hides the choose button.
        assertEquals(201, post("102").get("bestAnswerSeq").getAsInt());
        View best = view(detail, "201");
        assertEquals("最佳答案", text(best, R.id.text_commentType));
        assertEquals(View.GONE, best.findViewById(R.id.ll_best_answer).getVisibility());
    }

    @Test
    public void expertLocksAndComments() {
        ListView detail = open(feed("13800000002"), "105");
        waitUntil(() -> detail.getChildCount() > 0);
        // The head of the detail, which holds the expert controls, is the first child once the
        // list is laid out.
        View head = detail.getChildAt(0);
        click(head, R.id.btn_expert_comment);
        waitUntil(() -> head.findViewById(R.id.btn_expert_send).getVisibility() == View.VISIBLE);
        // Starting a comment locks post 105 to user 2 on the server before the send button
        // appears.
        assertEquals(2, post("105").get("lockedUserSeq").getAsInt());
        click(head, R.id.btn_expert_send);
        assertEquals("亲，您还没有写点评哦", toast());
        ((EditText) head.findViewById(R.id.edit_expert_comment)).setText("可选左乙拉西坦。");
        click(head, R.id.btn_expert_send);
        // esCommentSeq is set once the comment is saved, and its seq then locates the new row.
        waitUntil(() -> post("105").get("esCommentSeq").getAsInt() > 0);
        String seq = post("105").get("esCommentSeq").getAsString();
        // The detail list is fetched again from the current screen instead of reusing the earlier
        // reference, and three rows are expected once it reloads.
        ListView shown = list(screen(PeerCircleDetailItemFragment.class), R.id.listview_detail);
        waitUntil(() -> shown.getAdapter().getCount() == 3);
        assertEquals("专家点评", text(view(shown, seq), R.id.text_commentType));
        assertEquals("可选左乙拉西坦。", text(view(shown, seq), R.id.text_content));
    }

    @Test
    public void picturesFullScreen() {
        // Giving post 101 three images lets its second thumbnail be tapped. The pager then opens
        // at index 1 of 3.
        post("101").addProperty("images", 3);
        click(view(feed("13800000001"), "101"), R.id.iv_attach_image2);
        PeerPictureActivity a = start(PeerPictureActivity.class, next(main));
        ViewPager pager = a.findViewById(R.id.view_flipper);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = pager.findViewById(R.id.pager_image);
        // Waits until the page holds a loaded bitmap; tapping the image then closes the activity.
        waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
        shown.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void opensWhatPostsShare() {
        // Each row gives a module value, an article seq, the expected activity class after
        // "com.mitalin.activity.", the extra key to read, and a text that extra must contain.
        String[][] shares = {
            {"000002", "11", "program.CourseDetailActivity", "com.mitalin.activity.program.CourseDetailActivity.details", "高血压的规范化治疗"},
            {"000003", "101", "program.ProgramBasicDetailActivity", "overview", "心肺复苏的按压深度"},
            {"000004", "201", "program.ProgramJournalDetailActivity", "overview", "SPRINT 研究解读"},
            {"000005", "301", "program.ProgramViewPointDetailActivity", "programviewpointdetail.overview", "基层医院是否应常规开展溶栓？"}};
        for (String[] sh : shares) {
            // Each row gets a copy of post 104 with its share fields replaced. The seq joins
            // article seq and module, for example "11" plus "000002" gives "11000002", which keeps
            // each copy distinct.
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
            // The extra is serialised with Gson and searched for the title, so the check holds
            // whatever class the extra has.
            assertTrue(new Gson().toJson(i.getExtras().get(sh[3])).contains(sh[4]));
        }
        // Post 104 itself shares post 101, which opens as a detail screen in this tab instead of
        // in another activity.
        click(view(feed, "104"), R.id.share_source_layout);
        ListView shared = list(screen(PeerCircleDetailItemFragment.class), R.id.listview_detail);
        assertEquals(post("101").get("text").getAsString(), text(shared.getAdapter().getView(0, null, shared), R.id.text_content));
    }

    @Test
    public void opensMentionedUserAndAuthor() {
        post("101").addProperty("text", "请@张伟 看看这个现象");
        // Both the text and the at list are set, since the clickable mention is expected for user
        // 3.
        post("101").getAsJsonArray("at").add("3");
        ListView detail = open(feed("13800000001"), "101");
        TextView content = detail.getAdapter().getView(0, null, detail).findViewById(R.id.text_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        waitUntil(() -> "张伟".equals(text(screen(OtherInfoMainFragment.class).getView(), R.id.textview_username)));
        main.onBackPressed();
        // The avatar in the head row opens the author's profile.
        click(detail.getAdapter().getView(0, null, detail), R.id.image_avatar);
        waitUntil(() -> "李华".equals(text(screen(OtherInfoMainFragment.class).getView(), R.id.textview_username)));
    }

    @Test
    public void openPostSurvivesRecreate() {
        login("13800000001", "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        select(main, MainActivity.TAB_PEERCIRCLE);
        ListView feed = list(screen(Fragment.class), R.id.listview_peer_circle);
        waitUntil(() -> feed.getAdapter().getCount() > 2);
        open(feed, "101");
        // After recreate, the detail fragment must still be the screen shown in the tab.
        main = c.recreate().get();
        screen(PeerCircleDetailItemFragment.class);
    }

    /** The texts of a TextView id in each row of a list that has one. */
    private static List<String> texts(ListView lv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows that lack the id, such as headers, are skipped, so the result lines up with
            // data rows only.
            View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
            if (v != null) l.add(((TextView) v).getText().toString());
        }
        return l;
    }

    /** Opens the notices from the feed's title button "通知". */
    private ListView notices(String phone) {
        feed(phone);
        click(screen(PeerCircleListFragment.class).getView(), R.id.button_next);
        return list(screen(PeerCircleNoticeListFragment.class), R.id.listview_notice);
    }

    @Test
    public void readsAndClearsNotices() throws IOException {
        ListView lv = notices("13800000001");
        // Waits for more than one notice in the wrapped adapter, then checks authors and notice
        // types in order.
        waitUntil(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 1);
        assertEquals(Arrays.asList("李华", "张伟"), texts(lv, R.id.text_author));
        // a notice, with its initiator, can be passed on as a serializable extra
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(1));
        assertEquals(Arrays.asList("点评了您的问题", "回复了您的发表"), texts(lv, R.id.text_notice_type));
        // Leaving the notices returns to the feed. Exactly the notices whose userSeq is "1" then
        // carry a readTime, and all others stay unread.
        click(screen(PeerCircleNoticeListFragment.class).getView(), R.id.button_next);
        screen(PeerCircleListFragment.class);
        for (JsonElement n : server.list("notices")) {
            assertEquals("1".equals(n.getAsJsonObject().get("userSeq").getAsString()), n.getAsJsonObject().has("readTime"));
        }
    }

    @Test
    public void followsNewFanBackAndClears() {
        // The notice at adapter position 1 opens the new-fans list.
        notices("13800000002").performItemClick(null, 1, 0);
        ListView fans = list(screen(PeerCircleFansListFragment.class), R.id.listview_fans);
        waitUntil(() -> texts(fans, R.id.text_author).equals(Arrays.asList("张伟", "王明")));
        // Follows back the second fan. The server must then hold a record in which user 2 watches
        // user 3.
        click(fans.getAdapter().getView(1, null, fans), R.id.image_watch);
        waitUntil(() -> server.list("follows").toString().contains("\"userSeq\":\"2\",\"watchFor\":\"3\""));
        click(screen(PeerCircleFansListFragment.class).getView(), R.id.button_next);
        screen(PeerCircleNoticeListFragment.class);
        // Leaving the fans list marks fan record 402 as read.
        assertTrue(server.find("follows", "402").get("read").getAsBoolean());
    }

    @Test
    public void fansNextPageLoadsAgainAfterItFailed() {
        for (int i = 0; i < 10; i++) {
            // Ten extra fans of user 2, one millisecond apart, push the list beyond its first
            // page.
            server.list("follows").add(JsonParser.parseString("{seq:'96" + i + "',userSeq:'5',watchFor:'2',read:true,time:" + (1719000000000L + i) + "}"));
        }
        server.find("follows", "401").addProperty("userSeq", "x"); // the server fails on it, on page 2
        notices("13800000002").performItemClick(null, 1, 0);
        ListView fans = list(screen(PeerCircleFansListFragment.class), R.id.listview_fans);
        waitUntil(() -> {
            // Each poll scrolls toward the end until the failure toast appears.
            fans.scrollListBy(200);
            return "获取新粉丝列表失败".equals(toast());
        });
        // Once the record is restored, scrolling at the end loads page 2 again, for 12 fans in
        // all.
        server.find("follows", "401").addProperty("userSeq", "1");
        waitUntil(() -> {
            fans.scrollListBy(-100); // up and down again at the end
            fans.scrollListBy(200);
            return texts(fans, R.id.text_author).size() == 12;
        });
    }

    /** The pictures MediaStore lists (a folder "Camera" made by the test). */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test must set it before
         * the provider is queried.
         */
        static String[] files;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] cols, String s, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            for (String f : files) c.addRow(new Object[] {f});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] args) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
    }

    private static String jpeg(File dir, String name, int w, int h) throws IOException {
        // Writes a black RGB JPEG of the given size and returns its path. The different widths let
        // the uploads be told apart later.
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    @Test
    public void publishesQuestionWithTagsLinkMentionAndPictures() throws Exception {
        main = openTab("13800000001", MainActivity.TAB_PUBLISH);
        // A controller is kept so that the pictures chosen later can reach this same activity
        // through newIntent.
        ActivityController<NewPublishActivity> c = Robolectric.buildActivity(NewPublishActivity.class, next(main)).setup();
        NewPublishActivity a = c.get();
        View root = a.getWindow().getDecorView();
        click(root, R.id.button_question);
        EditText edit = a.findViewById(R.id.edit_publish_content);
        edit.setText("双抗能否提前停？参考 ");
        // The cursor goes to the end first, because the link button inserts the clipboard link
        // where the cursor is.
        edit.setSelection(edit.length());
        a.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "https://example.com/dapt"));
        click(root, R.id.ll_publish_link);
        // The added space separates the link from the mention that follows it.
        edit.append(" ");
        edit.setSelection(edit.length());
        // @someone: the picker lists whom user 1 follows
        click(root, R.id.ll_publish_at);
        Intent forPick = next(a);
        SelectWatchUserActivity pick = start(SelectWatchUserActivity.class, forPick);
        ListView users = ((PullToRefreshListView) pick.findViewById(R.id.listview_watch_user)).getRefreshableView();
        waitUntil(() -> texts(users, R.id.text_author).contains("张伟"));
        // The +1 skips the picker list's header row.
        users.performItemClick(null, texts(users, R.id.text_author).indexOf("张伟") + 1, 0);
        // Hands the picker's result back to the publish activity as though it had returned.
        shadowOf(a).receiveResult(forPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // two pictures from the gallery, which MediaStore lists
        File dir = new File(a.getFilesDir(), "Camera");
        // The pictures are written under the files folder in "Camera" and listed to the app by the
        // Gallery provider.
        dir.mkdirs();
        String[] files = {jpeg(dir, "a.jpg", 40, 30), jpeg(dir, "b.jpg", 30, 50)};
        Gallery.files = files;
        Robolectric.setupContentProvider(Gallery.class, "media");
        click(root, R.id.ll_publish_image);
        // The dialog's positive button chooses the gallery.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GalleryListActivity gallery = start(GalleryListActivity.class, next(a));
        ((ListView) gallery.findViewById(R.id.lv_gallery_folder)).performItemClick(null, 0, 0);
        MultiImagePickActivity grid = start(MultiImagePickActivity.class, next(gallery));
        GridView cells = grid.findViewById(R.id.gridView1);
        View cell = cells.getAdapter().getView(0, null, cells);
        cell.performClick();
        cells.getAdapter().getView(1, cell, cells).performClick(); // the cell recycled for the next picture
        click(grid.getWindow().getDecorView(), R.id.button2);
        // Confirming the grid produces an intent that is delivered to the running publish activity
        // through newIntent.
        c.newIntent(next(grid));
        // The second attachment slot becomes visible, which shows that both pictures arrived.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_attach_image2).getVisibility());
        // tags: none is refused, then two
        click(root, R.id.button_post);
        View tags = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ViewGroup fields = tags.findViewById(R.id.subfield_layout);
        // The tag dialog is ready once subfield_layout holds four groups; the first two entries of
        // the second group are picked.
        waitUntil(() -> fields.getChildCount() == 4);
        click(tags, R.id.btn_okay);
        assertEquals("至少选择1个标签", toast());
        ((ViewGroup) fields.getChildAt(1)).getChildAt(0).performClick();
        ((ViewGroup) fields.getChildAt(1)).getChildAt(1).performClick();
        click(tags, R.id.btn_okay);
        waitUntil(a::isFinishing);
        assertEquals("发表成功", toast());
        // The new post is the last one in the server's list.
        JsonObject p = server.list("posts").get(server.list("posts").size() - 1).getAsJsonObject();
        assertEquals("question", p.get("postType").getAsString());
        // The text keeps the link and the mention exactly as typed, including the trailing space.
        assertEquals("双抗能否提前停？参考 https://example.com/dapt @张伟 ", p.get("text").getAsString());
        assertEquals("[\"3\"]", p.get("at").toString());
        // The tags are compared as sets after stripping the JSON brackets, so their order does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("\"11\"", "\"12\"")), new HashSet<>(Arrays.asList(p.get("tags").toString().replaceAll("[\\[\\]]", "").split(","))));
        assertEquals(2, p.get("images").getAsInt());
        for (int i = 1; i <= 2; i++) {
            URLConnection img = new URL(server.host() + "/1/Peercicle/" + p.get("seq").getAsString() + "/Image/" + i).openConnection();
            assertEquals("image/jpeg", img.getContentType());
            // Image 1 must be 40 pixels wide and image 2 30, so the uploads keep the order in
            // which they were picked and are served as JPEG.
            assertEquals(i == 1 ? 40 : 30, ImageIO.read(img.getInputStream()).getWidth());
        }
    }
}
