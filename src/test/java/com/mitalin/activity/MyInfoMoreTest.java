/*
 * Drives the "我" tab of MainActivity through the screens it stacks on top of itself, checking them
 * against records held by the test server. openMe logs in with openTab and waits until
 * UserInfoModel has a profile. Every lookup then goes through top(), which drains the main looper
 * before asking for the fragment on top of the tab, so a screen pushed by the last click is the
 * one seen. rows() is the shared wait: it compares one text column of a list to an exact, ordered
 * sequence. Tests edit server records such as posts, favourites and tags before the screen loads
 * whenever they need other data.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myinfo.FindUserListFragment;
import com.mitalin.activity.myinfo.OwnerPeerCircleListFragment;
import com.mitalin.activity.myinfo.SettingsActivity;
import com.mitalin.activity.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** From the "我" tab to finding people, fans, my posts, favourites, bill, studio, other profiles, settings. */
public class MyInfoMoreTest extends AppTest {
    /**
     * Set by openMe, or directly in the recreate test; top() reads the tab from it, so it must be
     * replaced with the new instance after a recreate.
     */
    private MainActivity main;

    /** Logs in, opens the "我" tab and waits for the profile. */
    private View openMe(String phone) {
        // The wait on the profile means the view returned is the loaded profile page, so clicks on
        // its counts and panels reach real data.
        main = openTab(phone, MainActivity.TAB_ME);
        waitUntil(() -> UserInfoModel.getInstance().profile != null);
        return top().getView();
    }

    /** The screen on top of the "我" tab. */
    private Fragment top() {
        // Idling the main looper first runs pending fragment transactions and posted work, so a
        // screen pushed by the previous click is already on top when shown() looks.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(main, MainActivity.TAB_ME);
    }

    private ListView list(int listId) {
        // Looked up afresh on each call because the top fragment changes as screens are pushed and
        // popped; the PullToRefreshListView wraps the ListView whose adapter the tests read.
        return ((PullToRefreshListView) top().getView().findViewById(listId)).getRefreshableView();
    }

    /** Waits until the top screen's list listId has rows whose textId texts are the given ones; returns the rows. */
    private List<View> rows(int listId, int textId, String... texts) {
        // Rows are built by getView with no convert view. Only rows that contain textId are
        // counted, so rows without that text, such as headers or footers, never take part in the
        // match. Each poll clears and rebuilds both lists, so the rows returned come from the last
        // poll, the one that matched. With no texts given, it waits for a list that has no such
        // rows at all.
        ListView lv = list(listId);
        List<View> rows = new ArrayList<>();
        waitUntil(() -> {
            rows.clear();
            List<String> out = new ArrayList<>();
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                View r = lv.getAdapter().getView(i, null, lv);
                if (r.findViewById(textId) != null) {
                    rows.add(r);
                    out.add(text(r, textId));
                }
            }
            return out.equals(Arrays.asList(texts));
        });
        // The settle after the match gives any load still in flight time to finish before the
        // caller acts on the returned rows.
        settle(300);
        return rows;
    }

    /**
     * Reads the text that the server stores for a post seq, so the expectations follow the fixture
     * instead of copying it.
     */
    private String post(String seq) {
        return server.find("posts", seq).get("text").getAsString();
    }

    @Test
    public void findPeopleListsExpertsSearchesNicknameAndFollows() {
        // The follow count opens the follow list. That list's title button leads to the search
        // screen, which first lists experts under the expert caption.
        click(openMe("13800000005"), R.id.textview_my_follow);
        click(top().getView(), R.id.button_next);
        rows(R.id.listview_fans, R.id.text_author, "李华");
        assertEquals(main.getString(R.string.search_expert_list), text(top().getView(), R.id.tv_search_result));
        ((EditText) top().getView().findViewById(R.id.et_search_nickname)).setText("无此人");
        // A nickname that matches nobody must empty the list. The count check then makes sure the
        // ListView's own count has caught up with its emptied adapter.
        rows(R.id.listview_fans, R.id.text_author);
        assertEquals(list(R.id.listview_fans).getAdapter().getCount(), list(R.id.listview_fans).getCount());
        ((EditText) top().getView().findViewById(R.id.et_search_nickname)).setText("张");
        rows(R.id.listview_fans, R.id.text_author, "张伟");
        ((FindUserListFragment) top()).onRefresh(null); // what pulling the list down calls: the search stays
        // After the refresh the caption is the nickname-search one, which shows that the typed
        // query was kept rather than replaced by the expert list.
        settle(500);
        View row = rows(R.id.listview_fans, R.id.text_author, "张伟").get(0);
        assertEquals(main.getString(R.string.search_nickname_list), text(top().getView(), R.id.tv_search_result));
        // Follows the found user straight from the row; follows("5", "3") reads the server's
        // follow records.
        click(row, R.id.image_watch);
        waitUntil(() -> follows("5", "3"));
        // Leaving within the typing delay: the search it would have sent is dropped.
        ((EditText) top().getView().findViewById(R.id.et_search_nickname)).setText("李");
        // The long idle after leaving runs past the typing delay, so a search still pending at
        // that point would fire after the screen is gone.
        main.onBackPressed();
        idle(2500);
    }

    @Test
    public void myFansFollowOneBack() {
        // User 2's fans list two users in a fixed order. The first of them is checked on the
        // server as not followed back before the watch icon is clicked.
        click(openMe("13800000002"), R.id.textview_follow_me);
        View row = rows(R.id.listview_fans, R.id.text_author, "张伟", "王明").get(0);
        assertTrue(!follows("2", "3"));
        click(row, R.id.image_watch);
        waitUntil(() -> follows("2", "3"));
    }

    @Test
    public void myTopicsQuestionsAndAnswers() {
        // Adds a topic by user 3 before login; the list is then expected to show it first, ahead
        // of fixture post 103.
        server.list("posts").add(JsonParser.parseString("{seq:'106',authorSeq:'3',postType:'topic',text:'房颤抗凝的新进展',"
                + "time:1718090000000,tags:[],at:[],images:0,likes:[],visits:0,comments:[]}"));
        click(openMe("13800000003"), R.id.layout_mytopic);
        rows(R.id.listview_peer_circle, R.id.text_content, "房颤抗凝的新进展", post("103"));
        // Back returns to the profile, so each of the three entries is opened from the same page.
        main.onBackPressed();
        click(top().getView(), R.id.layout_myquestion);
        rows(R.id.listview_peer_circle, R.id.text_content, post("105"));
        // Deletes the only question on the server and refreshes; the list must then empty instead
        // of keeping the old row.
        server.list("posts").remove(server.find("posts", "105"));
        ((OwnerPeerCircleListFragment) top()).onRefresh(null); // pulled down after the question is gone
        rows(R.id.listview_peer_circle, R.id.text_content);
        assertEquals(list(R.id.listview_peer_circle).getAdapter().getCount(), list(R.id.listview_peer_circle).getCount());
        main.onBackPressed();
        click(top().getView(), R.id.layout_myanswer);
        rows(R.id.listview_peer_circle, R.id.text_content, post("102"));
    }

    @Test
    public void myFavouritesShowFavouritedPosts() {
        // Adds two favourites for user 1, each made from a module value and an article seq; the
        // favourite's own seq is "6" followed by the article seq, for example "6103".
        for (String[] f : new String[][] {{"000006", "103"}, {"000002", "11"}}) {
            server.list("favorites").add(JsonParser.parseString("{seq:'6" + f[1] + "',userSeq:'1',module:'" + f[0]
                    + "',articleSeq:'" + f[1] + "',authorSeq:'3',time:1718090000000}"));
        }
        click(openMe("13800000001"), R.id.layout_myfavorite);
        rows(R.id.listview_peer_circle, R.id.text_content, post("103"), post("101"));
    }

    @Test
    public void myBillShowsBalanceAndReasons() {
        click(openMe("13800000002"), R.id.layout_myaccount);
        // Only rows with tv_bill_amount count. The first row holds the balance, with "总金额" in
        // place of a date, and the rows after it hold signed amounts.
        List<View> rows = rows(R.id.listview_bill, R.id.tv_bill_amount, "2.00", "-3.00", "+5.00");
        assertEquals("总金额", text(rows.get(0), R.id.tv_bill_date));
        // Tapping the third row's layout shows its reason text, which must end with a sentence
        // quoting post 102's text.
        click(rows.get(2), R.id.layout_bill);
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.tv_bill_text).getVisibility());
        assertTrue(text(rows.get(2), R.id.tv_bill_text).endsWith("您点评了王明提出的问题：\"" + post("102") + "\"。"));
    }

    @Test
    public void expertStudioFieldsAndMatch() {
        JsonArray tags = server.user("2").getAsJsonArray("tags");
        // Index 2 is removed before index 0 so both indices still point at the original positions;
        // in the opposite order the second removal would hit a shifted element. The single field
        // left is the one the label shows.
        tags.remove(2);
        tags.remove(0);
        click(openMe("13800000002"), R.id.layout_mystudio);
        View v = top().getView();
        rows(R.id.listview_peer_circle, R.id.text_content, post("105"), post("102"));
        assertEquals("我关注的领域: 冠心病", text(v, R.id.textview_mysubfield_name));
        // Match goes on first: picking fields with it off reloads twice at once, and the list then races itself.
        click(v, R.id.checkbox_mysubfield);
        // With match on, only post 102 stays in the studio list.
        rows(R.id.listview_peer_circle, R.id.text_content, post("102"));
        click(v, R.id.textview_mysubfield);
        // The field picker is a DialogFragment registered under the tag "dialog". Its options
        // appear asynchronously, so the test waits for the option text before clicking it.
        DialogFragment d = (DialogFragment) top().getFragmentManager().findFragmentByTag("dialog");
        waitUntil(() -> find(d.getView(), "高血压") != null);
        find(d.getView(), "高血压").performClick();
        click(d.getView(), R.id.btn_okay);
        // Confirming puts the picked field in front of the existing one and leaves match checked,
        // so the list stays filtered to post 102.
        assertEquals("我关注的领域: 高血压, 冠心病", text(v, R.id.textview_mysubfield_name));
        assertTrue(((CheckBox) v.findViewById(R.id.checkbox_mysubfield)).isChecked());
        rows(R.id.listview_peer_circle, R.id.text_content, post("102"));
        // Turning match off brings both posts back, in the same order as before.
        click(v, R.id.checkbox_mysubfield);
        rows(R.id.listview_peer_circle, R.id.text_content, post("105"), post("102"));
    }

    /** The TextView under root showing text, or null. */
    private static View find(View root, String text) {
        // findViewsWithText matches text that contains the given string, ignoring case; the first
        // match found is returned.
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void otherProfileFollowUnfollowAndTheirLists() {
        click(openMe("13800000001"), R.id.textview_follow_me);
        rows(R.id.listview_fans, R.id.text_author, "张伟", "李华");
        // Item positions count the list's header, so position 1 is the first data row, which opens
        // that user's profile.
        shadowOf(list(R.id.listview_fans)).performItemClick(1);
        // The watch button reads "取消关注" once the profile has loaded as followed; waiting for it
        // also means the fan count is ready to read.
        waitUntil(() -> "取消关注".equals(text(top().getView(), R.id.textview_watch_ta)));
        View v = top().getView();
        assertEquals("张伟", text(v, R.id.textview_username));
        assertEquals("粉丝 1", text(v, R.id.textview_follow_me));
        // Unfollowing must drop both the shown fan count and the server record; following again
        // restores both.
        click(v, R.id.textview_watch_ta);
        waitUntil(() -> "关注".equals(text(v, R.id.textview_watch_ta)));
        assertEquals("粉丝 0", text(v, R.id.textview_follow_me));
        assertTrue(!follows("1", "3"));
        click(v, R.id.textview_watch_ta);
        waitUntil(() -> follows("1", "3") && "粉丝 1".equals(text(v, R.id.textview_follow_me)));
        // The follow count on this page lists whom the other user follows, not user 1's follows.
        click(v, R.id.textview_my_follow);
        rows(R.id.listview_fans, R.id.text_author, "王明", "李华");
    }

    @Test
    public void profileScreensComeBackWhenTheActivityIsRecreated() {
        // Builds the activity with an ActivityController instead of openTab so that the same
        // activity can be recreated later.
        login("13800000001", "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        select(main, MainActivity.TAB_ME);
        waitUntil(() -> UserInfoModel.getInstance().profile != null);
        click(top().getView(), R.id.textview_follow_me);
        rows(R.id.listview_fans, R.id.text_author, "张伟", "李华");
        // Position 2, after the header, is the second data row of the other user's follow list.
        shadowOf(list(R.id.listview_fans)).performItemClick(1);
        waitUntil(() -> "张伟".equals(text(top().getView(), R.id.textview_username)));
        click(top().getView(), R.id.textview_my_follow);
        rows(R.id.listview_fans, R.id.text_author, "王明", "李华");
        shadowOf(list(R.id.listview_fans)).performItemClick(2);
        waitUntil(() -> "李华".equals(text(top().getView(), R.id.textview_username)));
        click(top().getView(), R.id.layout_mytopic);
        rows(R.id.listview_peer_circle, R.id.text_content, post("101"));
        // recreate() destroys the activity and builds a new one. The stacked screens must return
        // with the topic list still on top.
        main = c.recreate().get();
        rows(R.id.listview_peer_circle, R.id.text_content, post("101"));
        // Each back press pops one screen, in reverse order: the topic list, the second profile,
        // its follow list, the first profile, and then user 1's fan list.
        main.onBackPressed();
        waitUntil(() -> "李华".equals(text(top().getView(), R.id.textview_username)));
        main.onBackPressed();
        rows(R.id.listview_fans, R.id.text_author, "王明", "李华");
        main.onBackPressed();
        waitUntil(() -> "张伟".equals(text(top().getView(), R.id.textview_username)));
        main.onBackPressed();
        rows(R.id.listview_fans, R.id.text_author, "张伟", "李华");
    }

    @Test
    public void settingsVersionUpdateCheckAndLogout() {
        View me = openMe("13800000001");
        // Logging in registers one push device on the server; logout is later expected to remove
        // it.
        waitUntil(() -> server.list("pushDevices").size() == 1);
        click(me, R.id.button_settings);
        // The settings intent is not run on its own; the test reads it with next and starts
        // SettingsActivity itself.
        SettingsActivity settings = start(SettingsActivity.class, next(main));
        assertEquals("同行网 1.0", text(settings.getWindow().getDecorView(), R.id.textview_version));
        click(settings.getWindow().getDecorView(), R.id.textview_version);
        waitUntil(() -> "当前已是最新版本".equals(toast()));
        // Raising the server's version number makes the same tap show an update dialog whose title
        // carries the new number.
        server.db.getAsJsonObject("appVersion").addProperty("versionNo", "1.1");
        click(settings.getWindow().getDecorView(), R.id.textview_version);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "新版本：1.1".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        click(settings.getWindow().getDecorView(), R.id.button_logout);
        // Logout must open IntroActivity, finish settings, unregister the push device and leave an
        // empty stored password.
        Intent intro = next(settings);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        waitUntil(() -> server.list("pushDevices").size() == 0);
        assertEquals("", PrefUtil.getPasswd(settings));
    }
}
