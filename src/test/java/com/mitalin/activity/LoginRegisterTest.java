/*
 * Covers the way into the app: intro slides, visitor entry, login, phone registration with SMS
 * code, profile completion, default follows and both password resets. Small helpers find the
 * content root, wait for a dialog of a given type, look up users in the server's JSON database and
 * wait for a toast. register builds on registerPhone, so the registration tests run the whole
 * chain: phone step with a wrong then a right code, details step, then a choice in the success
 * dialog. Where a step writes data, the test checks the server's user or follow records as well as
 * the next screen.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitalin.activity.loginreg.FinishConfirmDialog;
import com.mitalin.activity.loginreg.FinishInfoAfterReigsterActivity;
import com.mitalin.activity.loginreg.ForgetPasswdDialog;
import com.mitalin.activity.loginreg.LoginActivity;
import com.mitalin.activity.loginreg.RegisterAlertDialog;
import com.mitalin.activity.loginreg.RegisterDetailActivity;
import com.mitalin.activity.loginreg.RegisterPhoneNumActivity;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myinfo.NewPasswdActivity;
import com.mitalin.activity.myinfo.ResetPasswdActivity;
import com.mitalin.activity.myinfo.ResetPasswdMailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Intro slides, visitor, log in, register, profile, default follows, password resets. */
public class LoginRegisterTest extends AppTest {
    static final String PHONE = "13900000009";

    static View root(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    static <T extends Dialog> T dialog(Class<T> type) {
        // Dialogs can appear after an async reply, so this waits until the latest dialog is of the
        // wanted type before casting it.
        waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    static void assertNext(Class<?> type, Intent i) {
        assertEquals(type.getName(), i.getComponent().getClassName());
    }

    JsonObject user(String key, String value) {
        // Linear scan of the server's users; returns null when nothing matches, so callers that
        // read a field fail on a missing user.
        for (JsonElement e : server.db.getAsJsonArray("users")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    @Test
    public void introSlidesLeadToLoginAndRegister() {
        IntroActivity a = start(IntroActivity.class);
        ViewPager pager = a.findViewById(R.id.viewpager_intro);
        assertEquals(4, pager.getAdapter().getCount());
        // Moving to the last page and idling the looper lets its fragment create its view, so the
        // image can be read.
        pager.setCurrentItem(3);
        shadowOf(a.getMainLooper()).idle();
        ImageView image = ((IntroFragment) ((IntroActivity.IntroPagerAdapter) pager.getAdapter()).getItem(3))
                .getView().findViewById(R.id.image_title);
        // Each page shows its own picture; page 3 must show welcome_4.
        assertEquals(R.drawable.welcome_4, shadowOf(image.getDrawable()).getCreatedFromResId());
        click(root(a), R.id.button_goto_login);
        assertNext(LoginActivity.class, next(a));
        click(root(a), R.id.button_goto_register);
        assertNext(RegisterPhoneNumActivity.class, next(a));
        // rotated: the restored page still shows its own picture
        IntroActivity r = Robolectric.buildActivity(IntroActivity.class).setup().recreate().get();
        // After recreation, the pages are found by the tag the fragment pager adapter gives them;
        // page 1 must still show welcome_2 and not the picture of another position.
        image = r.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_intro + ":1").getView().findViewById(R.id.image_title);
        assertEquals(R.drawable.welcome_2, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void visitorEntersMain() {
        IntroActivity a = start(IntroActivity.class);
        ViewPager pager = a.findViewById(R.id.viewpager_intro);
        // The visit button is on the first page's fragment view, not on the activity layout.
        click(((IntroActivity.IntroPagerAdapter) pager.getAdapter()).getItem(0).getView(), R.id.button_visit);
        assertNext(MainActivity.class, next(a));
        assertTrue(UserInfoModel.getInstance().isAnonymous());
    }

    @Test
    public void loginWithWrongThenRightPassword() {
        LoginActivity a = start(LoginActivity.class);
        type(root(a), R.id.edittext_username, "13800000002");
        type(root(a), R.id.edittext_password, "654321");
        click(root(a), R.id.button_login);
        // The failed attempt must show the server's error toast and must not start any screen; the
        // next call to next only sees the later successful login.
        waitToast("登录失败：用户名或密码错误");
        type(root(a), R.id.edittext_password, "123456");
        click(root(a), R.id.button_login);
        assertNext(MainActivity.class, next(a));
        assertEquals("2", UserInfoModel.getInstance().mSeq);
        // This seeded user logs in as seq 2 and as an expert, which other tests use as the
        // lecturer.
        assertTrue(UserInfoModel.getInstance().isExpert());
    }

    /** Register step 1 for PHONE, first with a wrong code; returns the intent of step 2. */
    Intent registerPhone() {
        RegisterPhoneNumActivity a = start(RegisterPhoneNumActivity.class);
        type(root(a), R.id.edittext_username, PHONE);
        click(root(a), R.id.button_getverificationcode);
        waitToast("获取短信验证码成功");
        // The test reads the code the server generated for this phone, much as a user would read
        // the SMS.
        String code = server.codes.get(PHONE);
        // Chooses a code that can't be the real one: 000000, or 111111 if the server happened to
        // issue 000000.
        type(root(a), R.id.edittext_verificationcode, "000000".equals(code) ? "111111" : "000000");
        click(root(a), R.id.button_confirm);
        waitToast("验证码错误");
        type(root(a), R.id.edittext_verificationcode, code);
        click(root(a), R.id.button_confirm);
        // The step 2 intent, which carries the phone and the verified code as extras.
        return next(a);
    }

    @Test
    public void registerPhoneWithSmsCode() {
        Intent i = registerPhone();
        assertNext(RegisterDetailActivity.class, i);
        assertEquals(PHONE, i.getStringExtra("phonenum"));
        // Only the length of the code is checked, since its value is random; six digits are
        // expected.
        assertEquals(6, i.getStringExtra("verificationcode").length());
    }

    /** Register steps 1 and 2 as 刘洋; returns step 2 with its success dialog shown. */
    RegisterDetailActivity register() {
        // Step 2 is started from step 1's own intent, so it gets the real phone and code extras.
        RegisterDetailActivity a = start(RegisterDetailActivity.class, registerPhone());
        type(root(a), R.id.edittext_realname, "刘洋");
        type(root(a), R.id.edittext_password, "liu2024");
        type(root(a), R.id.edittext_confirm_password, "liu2024");
        click(root(a), R.id.button_register);
        dialog(RegisterAlertDialog.class);
        // The account exists on the server as soon as the success dialog shows, before the user
        // picks where to go next.
        assertEquals("刘洋", user("phone", PHONE).get("name").getAsString());
        return a;
    }

    @Test
    public void registerDetailsThenEnter() {
        RegisterDetailActivity a = register();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_goto_main);
        // Choosing to enter leads to the default-follow screen, not straight to main.
        assertNext(DefaultWatchUserActivity.class, next(a));
        // The client's user seq is the seq the server assigned to the new account.
        assertEquals(user("phone", PHONE).get("seq").getAsString(), UserInfoModel.getInstance().mSeq);
    }

    @Test
    public void completeProfileAfterRegister() {
        RegisterDetailActivity r = register();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_goto_info);
        FinishInfoAfterReigsterActivity a = start(FinishInfoAfterReigsterActivity.class, next(r));
        // Submit stays disabled until the screen's data has loaded, so the inputs are filled only
        // after that.
        waitUntil(() -> a.findViewById(R.id.button_finish_submit).isEnabled());
        type(root(a), R.id.edit_finish_mail, "liuyang@example.com");
        type(root(a), R.id.edit_finish_institution, "北京");
        click(root(a), R.id.button_finish_search);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picks the second institution found for the search text; the assertions below tie that
        // choice to code 1002 and its name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(root(a), R.id.textview_finish_dept);
        // The third department in the list is stored as "03".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(root(a), R.id.button_finish_submit);
        click(dialog(FinishConfirmDialog.class).getWindow().getDecorView(), R.id.button_confirm);
        assertNext(MainActivity.class, next(a));
        JsonObject u = user("phone", PHONE);
        assertEquals("liuyang@example.com", u.get("email").getAsString());
        assertEquals("北京大学第一医院", u.get("institutionValue").getAsString());
        assertEquals("1002", u.get("institution").getAsString());
        assertEquals("03", u.get("dept").getAsString());
    }

    @Test
    public void firstLoginFollowsDefaultPeople() {
        LoginActivity l = start(LoginActivity.class);
        type(root(l), R.id.edittext_username, "13800000005");
        type(root(l), R.id.edittext_password, "123456");
        click(root(l), R.id.button_login);
        DefaultWatchUserActivity a = start(DefaultWatchUserActivity.class, next(l));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview_watch_user)).getRefreshableView();
        // The watch list fills asynchronously; four entries are expected before rows are tapped.
        waitUntil(() -> a.mWatchUserList.size() == 4);
        for (String name : new String[] {"王明", "同行网", "李华"}) {
            // Only rows laid out on screen are searched; rows without an author view, such as
            // headers, are skipped.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.text_author) != null && name.equals(text(row, R.id.text_author))) {
                    click(row, R.id.image_watch);
                }
            }
        }
        // Only the last toast is checked: the one seeded person who can't be unfollowed refuses
        // the tap.
        assertEquals("李华 不允许取消关注", toast());
        for (int i = 0; i < 4; i++) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list); // drawn again, as on scrolling back
        click(root(a), R.id.textview_open_peercircle);
        assertNext(MainActivity.class, next(a));
        Set<String> follows = new HashSet<>();
        // Collects who user 5 follows after leaving the screen; a set is compared, so stored order
        // does not matter.
        for (JsonElement f : server.db.getAsJsonArray("follows")) {
            if ("5".equals(f.getAsJsonObject().get("userSeq").getAsString())) follows.add(f.getAsJsonObject().get("watchFor").getAsString());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("1", "2")), follows);
    }

    @Test
    public void resetPasswordBySms() {
        LoginActivity l = start(LoginActivity.class);
        click(root(l), R.id.button_forget_passwd);
        click(dialog(ForgetPasswdDialog.class).getWindow().getDecorView(), R.id.button_phone);
        ResetPasswdActivity r = start(ResetPasswdActivity.class, next(l));
        type(root(r), R.id.edit_name, "王明");
        type(root(r), R.id.edit_phonenum, "13800000001");
        click(root(r), R.id.button_verify);
        // The name and phone are sent together when the code is requested; the toast confirms the
        // server sent it.
        waitToast("已成功发送验证码");
        type(root(r), R.id.edit_verifycode, server.codes.get("13800000001"));
        click(root(r), R.id.button_confirm);
        NewPasswdActivity n = start(NewPasswdActivity.class, next(r));
        type(root(n), R.id.edit_passwd, "abc123");
        type(root(n), R.id.edit_confirm_passwd, "abc123");
        click(root(n), R.id.button_confirm);
        waitToast("重置密码成功");
        // The new password is stored on user 1 on the server.
        assertEquals("abc123", user("seq", "1").get("password").getAsString());
    }

    @Test
    public void resetPasswordByMail() {
        LoginActivity l = start(LoginActivity.class);
        click(root(l), R.id.button_forget_passwd);
        click(dialog(ForgetPasswdDialog.class).getWindow().getDecorView(), R.id.button_mail);
        ResetPasswdMailActivity r = start(ResetPasswdMailActivity.class, next(l));
        type(root(r), R.id.edit_mail, "wangming@example.com");
        click(root(r), R.id.button_confirm);
        waitToast("新密码已发送到邮箱 wangming@example.com，请查收");
        // The mail reset replaces the password with a generated one, which the server also records
        // under the mail address.
        assertEquals(server.codes.get("wangming@example.com"), user("seq", "1").get("password").getAsString());
        // After the mail is sent, the screen closes itself.
        assertTrue(r.isFinishing());
    }
}
