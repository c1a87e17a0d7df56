/*
 * Checks the "我" tab's own profile and the screens it opens. Each test logs in a fixture user,
 * waits for the profile to render, acts, and then asserts both what is shown and what the test
 * server recorded. Activities that the app starts are not run by themselves: the test reads the
 * next started intent, checks its target or extras, and starts that activity itself to carry on.
 * pickAndCrop and assertServed cover the shared picture path. A picture is picked or captured and
 * cropped to a small bitmap, and then the file the app cached is compared byte for byte with what
 * the server serves back.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mitalin.activity.loginreg.FinishConfirmDialog;
import com.mitalin.activity.loginreg.FinishInfoActivity;
import com.mitalin.activity.loginreg.LoginActivity;
import com.mitalin.activity.loginreg.RegisterPhoneNumActivity;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myinfo.ModifyPhoneActivity;
import com.mitalin.activity.myinfo.MyInfoMainFragment;
import com.mitalin.activity.myinfo.MyInfoVisitorFragment;
import com.mitalin.activity.myinfo.MyWatchUserListFragment;
import com.mitalin.activity.myinfo.NewPasswdActivity;
import com.mitalin.activity.myinfo.ResetPasswdActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The "我" tab — visitor page, own profile, avatar, information, mail, phone, password, follows. */
public class MyInfoTest extends AppTest {
    /** The page of the "我" tab, once the profile (or visitor page) is there. */
    private static View meTab(MainActivity a, Class<? extends Fragment> page) {
        // The caller passes the page class it expects, so one helper serves both the visitor page
        // and the profile page.
        return screen(a, MainActivity.TAB_ME, page).getView();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private String user(String seq, String key) {
        // Reads a field of the server's user record as a string, to check what a save has changed.
        return server.user(seq).get(key).getAsString();
    }

    private static int watchIcon(View row) {
        // Returns the drawable resource that the watch ImageView was set from, taken from the
        // shadow, so the follow state can be compared by resource id instead of by bitmap.
        return shadowOf(((ImageView) row.findViewById(R.id.image_watch)).getDrawable()).getCreatedFromResId();
    }

    private View myProfile(MainActivity[] out) {
        // The one-element array hands the activity back to the caller while the method returns the
        // page; the username wait marks the profile as loaded.
        out[0] = openTab("13800000001", MainActivity.TAB_ME);
        View v = meTab(out[0], MyInfoMainFragment.class);
        waitUntil(() -> "王明".equals(text(v, R.id.textview_username)));
        return v;
    }

    @Test
    public void visitorPageLeadsToLoginAndRegister() {
        // A seq of "-1" makes the tab show the visitor page instead of a profile.
        UserInfoModel.getInstance().mSeq = "-1";
        MainActivity a = start(MainActivity.class);
        select(a, MainActivity.TAB_ME);
        View v = meTab(a, MyInfoVisitorFragment.class);
        click(v, R.id.button_login);
        // Each button starts an activity, and next returns the intent it used.
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        click(v, R.id.button_reg);
        assertEquals(RegisterPhoneNumActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void ownProfileShowsCountsAndPanels() {
        View v = myProfile(new MainActivity[1]);
        // The counts come from user 1's fixture data on the server.
        assertEquals("关注 3", text(v, R.id.textview_my_follow));
        assertEquals("粉丝 2", text(v, R.id.textview_follow_me));
        assertEquals("被赞量 1", text(v, R.id.textview_be_like));
        assertEquals("被评论量 3", text(v, R.id.textview_be_comment));
        // The account and certificate buttons switch which panel is visible; opening the account
        // panel hides the news panel.
        click(v, R.id.button_account);
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_myinfo_account).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linearlayout_myinfo_news).getVisibility());
        assertEquals("wangming@example.com", text(v, R.id.textview_mail));
        assertEquals("13800000001", text(v, R.id.textview_phone));
        click(v, R.id.button_certificate);
        assertEquals(View.VISIBLE, v.findViewById(R.id.relativelayout_myinfo_certificate).getVisibility());
        assertEquals("北京协和医院", text(v, R.id.textview_hospital));
        // For an already certified user the finish-info button offers to certify again.
        assertEquals("重新认证", text(v, R.id.button_finish_info));
    }

    @Test
    public void changeMailRejectsABadOneThenSaves() {
        View v = myProfile(new MainActivity[1]);
        click(v, R.id.button_account);
        click(v, R.id.button_mail_change);
        EditText mail = (EditText) v.findViewById(R.id.edit_mail);
        // An address without "@" is refused with a toast and nothing is saved. A valid address
        // then replaces both the shown text and the server record.
        mail.setText("wang.example.com");
        click(v, R.id.button_mail_confirm);
        assertEquals("请输入正确格式的邮箱", toast());
        mail.setText("wm@example.org");
        click(v, R.id.button_mail_confirm);
        waitUntil(() -> "wm@example.org".equals(text(v, R.id.textview_mail)));
        // After saving, the display layout is visible again in place of the edit field.
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_mail_show).getVisibility());
        assertEquals("wm@example.org", user("1", "email"));
    }

    @Test
    public void changePhoneWithSmsCode() {
        MainActivity[] a = new MainActivity[1];
        View v = myProfile(a);
        click(v, R.id.button_account);
        click(v, R.id.button_phone_change);
        ModifyPhoneActivity m = start(ModifyPhoneActivity.class, next(a[0]));
        type(m, R.id.edit_phone, "13900000009");
        click(m.getWindow().getDecorView(), R.id.button_verify);
        waitUntil(() -> "验证码已发送".equals(toast()));
        // The code is read from what the server recorded for the new number, so the test does not
        // need to know how codes are made.
        type(m, R.id.edit_verify, server.codes.get("13900000009"));
        click(m.getWindow().getDecorView(), R.id.button_confirm);
        // The activity finishes on success, and only then are the toast and the server's phone
        // field checked.
        waitUntil(m::isFinishing);
        assertEquals("修改手机号成功", toast());
        assertEquals("13900000009", user("1", "phone"));
    }

    @Test
    public void changePasswordFromAccountPanel() {
        MainActivity[] a = new MainActivity[1];
        View v = myProfile(a);
        click(v, R.id.button_account);
        click(v, R.id.textview_reset_passwd);
        // The reset dialog's phone option starts the reset screen with the user's name as an
        // extra.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_phone);
        Intent i = next(a[0]);
        assertEquals("王明", i.getStringExtra("name"));
        ResetPasswdActivity r = start(ResetPasswdActivity.class, i);
        click(r.getWindow().getDecorView(), R.id.button_verify);
        waitUntil(() -> "已成功发送验证码".equals(toast()));
        // The code was sent to the account's current number, and the test reads it from the
        // server.
        type(r, R.id.edit_verifycode, server.codes.get("13800000001"));
        click(r.getWindow().getDecorView(), R.id.button_confirm);
        // Confirming the code moves on to NewPasswdActivity, where both password fields are filled
        // with the same value.
        NewPasswdActivity n = start(NewPasswdActivity.class, next(r));
        type(n, R.id.edit_passwd, "abc123");
        type(n, R.id.edit_confirm_passwd, "abc123");
        click(n.getWindow().getDecorView(), R.id.button_confirm);
        waitUntil(n::isFinishing);
        assertEquals("重置密码成功", toast());
        assertEquals("abc123", user("1", "password"));
    }

    @Test
    public void myFollowsUnfollowAndFollowAgain() throws Exception {
        MainActivity[] a = new MainActivity[1];
        View v = myProfile(a);
        click(v, R.id.textview_my_follow);
        MyWatchUserListFragment f = screen(a[0], MainActivity.TAB_ME, MyWatchUserListFragment.class);
        ListView lv = list(f, R.id.listview_fans);
        // The adapter is unwrapped from HeaderViewListAdapter so that counts and row indices
        // exclude header and footer rows; user 1 follows three entries.
        ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        waitUntil(() -> ad.getCount() == 3);
        // Scrolled to the end, then pulled down before that next page is in: the refresh shows page 1 again.
        settle(300);
        // The arguments report every current row as visible out of a total one larger. The sleep
        // lets that request start before onRefresh runs.
        shadowOf(lv).getOnScrollListener().onScroll(lv, 0, lv.getCount(), lv.getCount() + 1);
        Thread.sleep(500);
        f.onRefresh(null);
        settle(500);
        // The refresh leaves exactly the three page-one entries, with the same entry first.
        assertEquals(3, ad.getCount());
        assertEquals("同行网", text(ad.getView(0, null, lv), R.id.text_author));
        // Child indices include the headers, so the header count plus 1 picks the second data row.
        View row = lv.getChildAt(lv.getHeaderViewsCount() + 1);
        assertEquals("张伟", text(row, R.id.text_author));
        click(row, R.id.image_watch);
        // Unfollowing asks for confirmation, and android.R.id.button1 is the dialog's positive
        // button.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.button1);
        waitUntil(() -> watchIcon(row) == R.drawable.icon_watch_add);
        assertFalse(follows("1", "3"));
        ad.getView(1, row, lv); // drawn again, as on scrolling back: still unfollowed
        assertEquals(R.drawable.icon_watch_add, watchIcon(row));
        click(row, R.id.image_watch);
        waitUntil(() -> watchIcon(row) != R.drawable.icon_watch_add);
        // Following again restores the follow of user 3 and leaves the follow of user 2 untouched.
        assertTrue(follows("1", "3"));
        assertTrue(follows("1", "2"));
    }

    /** Picks the gallery ("本地选择") or the camera ("拍照"), then answers it and the crop with a small picture. */
    private static void pickAndCrop(Activity a, boolean camera) {
        // The camera path answers with an empty intent, so the crop must take the URI from
        // FinishInfoActivity.getImageUri. The gallery path passes its content URI as the result
        // data instead.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? android.R.id.button2 : android.R.id.button1);
        Intent source = shadowOf(a).getNextStartedActivity();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, source.getAction());
        Uri picture = camera ? FinishInfoActivity.getImageUri() : Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(source, Activity.RESULT_OK, camera ? new Intent() : new Intent().setData(picture));
        Intent crop = shadowOf(a).getNextStartedActivity();
        // The crop request must carry exactly the picture just picked or captured.
        assertEquals(picture, crop.getData());
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        // The crop answers with an 8 by 8 red bitmap in the "data" extra, which the app then saves
        // and uploads.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
    }

    /** The picture the server now serves at path, equal to the cropped picture the app saved. */
    private void assertServed(Activity a, String path, String file) throws Exception {
        // Compares bytes exactly, so the server must keep and return the upload unchanged. The
        // file name is the one the app wrote in its cache directory.
        byte[] sent = Files.readAllBytes(new File(a.getCacheDir(), file).toPath());
        try (InputStream in = new URL(server.host() + path).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    @Test
    public void changeAvatarFromGallery() throws Exception {
        MainActivity a = openTab("13800000005", MainActivity.TAB_ME);
        View v = meTab(a, MyInfoMainFragment.class);
        waitUntil(() -> "赵敏".equals(text(v, R.id.textview_username)));
        click(v, R.id.image_myinfo_avatar);
        pickAndCrop(a, false);
        // Bytes are compared only after hasPhoto turns true on the server, which means the upload
        // has finished.
        waitUntil(() -> server.user("5").get("hasPhoto").getAsBoolean());
        assertServed(a, "/User/5/Photo", "Photo.jpg");
    }

    @Test
    public void completeInformationAndCertificate() throws Exception {
        MainActivity a = openTab("13800000005", MainActivity.TAB_ME);
        View v = meTab(a, MyInfoMainFragment.class);
        click(v, R.id.button_certificate);
        // User 5 has no certificate yet, so the button offers to complete the information.
        waitUntil(() -> "完善信息".equals(text(v, R.id.button_finish_info)));
        click(v, R.id.button_finish_info);
        // Storage is marked mounted before FinishInfoActivity starts, so the activity sees mounted
        // external storage from its first check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FinishInfoActivity f = start(FinishInfoActivity.class, next(a));
        View w = f.getWindow().getDecorView();
        // Waits for the submit button to become enabled before using the form.
        waitUntil(() -> w.findViewById(R.id.button_finish_submit).isEnabled());
        click(w, R.id.imageview_finish_cert);
        pickAndCrop(f, true);
        waitUntil(() -> "上传成功".equals(toast()));
        type(f, R.id.edit_finish_mail, "zhaomin@example.com");
        type(f, R.id.edit_finish_institution, "瑞金");
        // Searching the institution opens a list dialog. Item 0 is chosen, and the server later
        // records it as "1003" along with its full name.
        click(w, R.id.button_finish_search);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        int[] pickers = {R.id.textview_finish_dept, R.id.textview_finish_admintitle, R.id.textview_finish_jobtitle_a, R.id.textview_finish_jobtitle_b};
        // Every picker opens a list and item 1 is chosen in each. All four land on the server as
        // "02", so index 1 maps to code "02".
        for (int id : pickers) {
            click(w, id);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        }
        assertEquals("神经内科", text(w, R.id.textview_finish_dept));
        click(w, R.id.button_finish_submit);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FinishConfirmDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_confirm);
        // Confirming finishes the activity at once, so isFinishing and the server record are
        // checked without a wait.
        assertTrue(f.isFinishing());
        JsonObject u = server.user("5");
        assertEquals("zhaomin@example.com", u.get("email").getAsString());
        assertEquals("1003", u.get("institution").getAsString());
        assertEquals("上海瑞金医院", u.get("institutionValue").getAsString());
        for (String k : new String[] {"dept", "adminTitle", "jobTitleA", "jobTitleB"}) assertEquals("02", u.get(k).getAsString());
        assertServed(f, "/User/5/Cert", "Cert.jpg");
    }
}
