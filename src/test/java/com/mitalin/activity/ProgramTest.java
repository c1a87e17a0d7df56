/*
 * Walks the 项目 tab's flows against the server: program list, overview pages, the basic-training
 * quiz, college sign-up and activation, course lists, and course detail with video, surveys,
 * likes, favourites and questions. Each flow is checked on screen and in the stored JSON. Pages
 * inside the tab are fragments reached through screen(), which waits until the top one has
 * resumed. Screens outside the tab are activities that open() starts from the Intent fired by the
 * previous one, after asserting its target class. Video runs from media registered with
 * ShadowMediaPlayer plus surface callbacks fired by hand. programList() sets main, so it must run
 * before screen().
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.program.ProgramIntroRequest;
import com.mitalin.activity.net.http.request.program.StartProgramRequest;
import com.mitalin.activity.net.http.request.program.college.AfterSurveyAnswerRequest;
import com.mitalin.activity.net.http.request.program.college.PreSurveyAnswerRequest;
import com.mitalin.activity.net.http.response.BaseResponse;
import com.mitalin.activity.program.CollegeIntroActivity;
import com.mitalin.activity.program.CollegeSignUpActivity;
import com.mitalin.activity.program.CollegeSignUpDialog;
import com.mitalin.activity.program.CourseActivity;
import com.mitalin.activity.program.CourseAfterSurveyActivity;
import com.mitalin.activity.program.CourseDetailActivity;
import com.mitalin.activity.program.CourseEndActivity;
import com.mitalin.activity.program.CoursePreSurveyActivity;
import com.mitalin.activity.program.ProgramBasicDetailActivity;
import com.mitalin.activity.program.ProgramIntroLeadersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Programs, basic training, colleges and courses, from the 项目 tab. */
public class ProgramTest extends AppTest {
    /**
     * Set by programList(), including when signUp() calls it; screen() and open(main, ...) read
     * it.
     */
    private MainActivity main;

    /** Logs in, opens the 项目 tab and waits for the program list. */
    private ListView programList(String phone) {
        main = openTab(phone, MainActivity.TAB_PROJECT);
        ListView list = (ListView) screen().findViewById(R.id.listview_program_college);
        waitUntil(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    /** The view of the screen on top of the 项目 tab. */
    private View screen() {
        Fragment[] f = new Fragment[1];
        // The one-element array lets the lambda pass out the fragment it found. Requiring
        // isResumed stops a page that a tap is replacing from being returned before the new one is
        // up.
        waitUntil(() -> (f[0] = shown(main, MainActivity.TAB_PROJECT)) != null && f[0].isResumed());
        return f[0].getView();
    }

    private static View row(ListView list, int pos) {
        // A fresh row view from the adapter, not the list's laid-out child; taps and text reads go
        // to this detached view.
        return list.getAdapter().getView(pos, null, list);
    }

    private static void tap(ListView list, int pos) {
        // Passes pos as the id too, then calls idle(0) before the caller inspects the result.
        list.performItemClick(row(list, pos), pos, pos);
        idle(0);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Starts the screen the given one opened next. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // next() gives the Intent the screen fired. The class check fails fast when a different
        // screen was launched; the same Intent then starts the target, so its extras are
        // delivered.
        Intent i = next(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return start(type, i);
    }

    private static View signUpDialog() {
        // Both checks are needed, because the latest dialog may be another kind or not yet
        // showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CollegeSignUpDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens a course of 心血管学院 the user's way: the college row, then the course row. */
    private ActivityController<CourseDetailActivity> openCourse(String phone, int course) {
        // Row 2 of the program list is 心血管学院. In the tests, course row 0 is course 11 and row 1 is
        // course 12.
        tap(programList(phone), 2);
        CourseActivity courses = open(main, CourseActivity.class);
        tap((ListView) courses.findViewById(R.id.listview_course), course);
        // Built through a controller with setup() so tests can pause, recreate and change its
        // configuration.
        return Robolectric.buildActivity(CourseDetailActivity.class, next(courses)).setup();
    }

    /** Lets the player stand-in play videoId: ms long, ready 100 ms after prepareAsync. */
    private static void media(String videoId, int ms) {
        // The key must equal the data source the player is given, so the id must match the video
        // of the course or training opened. For example, ms = 10000 is what makes videoDuration
        // read 00:10.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("bokecc:YOUR_CC_USER_ID/" + videoId), new ShadowMediaPlayer.MediaInfo(ms, 100));
    }

    /** The system creates the player's surface (Robolectric never does). */
    private static void surface(Activity a) {
        SurfaceView v = (SurfaceView) a.findViewById(R.id.playerSurfaceView);
        // Fires surfaceCreated on every registered callback. It must be repeated after a
        // configuration change, because the recreated activity has its own surface view.
        for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(v.getHolder());
    }

    /** Checks answers (0 = A) of a survey row, or submits when none are given (the last row). */
    private static void choose(ListView list, int pos, int... answers) {
        View r = row(list, pos);
        // Answer 0, 1 or 2 maps to A, B or C; an answer of 3 would throw
        // ArrayIndexOutOfBoundsException.
        int[] slots = {R.id.layout_answer_a, R.id.layout_answer_b, R.id.layout_answer_c};
        for (int a : answers) r.findViewById(slots[a]).findViewById(R.id.checkbox_answer).performClick();
        // An empty answers list clicks the row's confirm button instead.
        if (answers.length == 0) r.findViewById(R.id.button_confirm).performClick();
    }

    /** Sends the request (post or get) and waits for its status. */
    private static <T extends BaseResponse> int status(BaseRequest<T> r, boolean post) {
        // Starts at -1; the wait ends once the listener stores any other status.
        int[] s = {-1};
        IDataStatusChangedListener<T> l = (q, resp, st, e) -> s[0] = st;
        if (post) r.post(l); else r.get(l);
        waitUntil(() -> s[0] != -1);
        return s[0];
    }

    private JsonObject course(String seq) {
        return server.find("courses", seq);
    }

    private static JsonObject item(JsonElement array, int i) {
        return array.getAsJsonArray().get(i).getAsJsonObject();
    }

    @Test
    public void programList() {
        ListView list = programList("13800000001");
        // Seven rows. Index 4 is skipped because its expected name is null.
        assertEquals(7, list.getAdapter().getCount());
        String[] names = {"项目概况", "基本功", "心血管学院", "神经学院", null, "Journal Club", "大师观点"};
        for (int i : new int[] {0, 1, 2, 3, 5, 6}) assertEquals(names[i], text(row(list, i), R.id.text_college_name));
    }

    @Test
    public void programOverview() {
        tap(programList("13800000001"), 0);
        // Row 2 opens an activity rather than a page inside the tab, so its entry is null and it
        // is handled after the loop.
        String[][] pages = {{"项目首页", "Journal Club"}, {"项目说明", "学院课程"}, null, {"学员管理", "激活码"}};
        for (int i : new int[] {0, 1, 3}) {
            tap((ListView) screen().findViewById(R.id.listview_program_intro), i);
            assertEquals(pages[i][0], text(screen(), R.id.text_title));
            assertTrue(text(screen(), R.id.textview_program_intro_text).contains(pages[i][1]));
            // Back pops the page so that the intro list is on top again for the next tap.
            main.onBackPressed();
        }
        tap((ListView) screen().findViewById(R.id.listview_program_intro), 2);
        ProgramIntroLeadersActivity leaders = open(main, ProgramIntroLeadersActivity.class);
        ListView ceo = (ListView) leaders.getSupportFragmentManager().findFragmentById(R.id.fragment_ceoleaders)
                .getView().findViewById(R.id.listview_college_leader);
        String[] heads = {"王明远教授", "刘晓梅教授", "赵文华教授", "李静怡教授", "吴国强教授", "黄立新教授"};
        assertEquals(heads.length, ceo.getAdapter().getCount());
        for (int i = 0; i < heads.length; i++) assertEquals(heads[i], text(row(ceo, i), R.id.textview_name));
        // Switches from the leader list to the college pager, whose six pages each hold a leader
        // list.
        click(root(leaders), R.id.button_collegeleaders);
        ViewPager pager = (ViewPager) leaders.findViewById(R.id.college_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("冠脉介入学院", pager.getAdapter().getPageTitle(0));
        ListView first = (ListView) pager.findViewById(R.id.listview_college_leader);
        assertEquals("王明远教授", text(row(first, 0), R.id.textview_name));
    }

    @Test
    public void basicTrainingList() {
        // User 3 has done the first item and not the second.
        tap(programList("13800000003"), 1);
        ListView list = (ListView) screen().findViewById(R.id.listview_basiclist);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("心肺复苏的按压深度", text(row(list, 0), R.id.text_basic));
        assertEquals("已做", text(row(list, 0), R.id.text_basickill_hasdo));
        assertEquals("心电图：ST 段抬高", text(row(list, 1), R.id.text_basic));
        assertEquals("未做", text(row(list, 1), R.id.text_basickill_hasdo));
    }

    @Test
    public void basicTrainingQuiz() {
        // Registers the video of training 102, which is row 1 tapped below.
        media("video-102", 10000);
        tap(programList("13800000001"), 1);
        ListView list = (ListView) screen().findViewById(R.id.listview_basiclist);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        tap(list, 1);
        ProgramBasicDetailActivity detail = open(main, ProgramBasicDetailActivity.class);
        surface(detail);
        waitUntil(() -> text(root(detail), R.id.videoDuration).equals("00:10")); // the video plays
        // Confirming with nothing checked only shows a toast.
        click(root(detail), R.id.button_confirm);
        assertEquals("请先选择一个答案", toast());
        // Checking A after B clears B, so the answers act as a single choice.
        click(detail.findViewById(R.id.layout_answer_b), R.id.checkbox_answer);
        click(detail.findViewById(R.id.layout_answer_a), R.id.checkbox_answer);
        assertFalse(((CheckBox) detail.findViewById(R.id.layout_answer_b).findViewById(R.id.checkbox_answer)).isChecked());
        // After submitting, the question is hidden, the answer panel appears and the server stores
        // an answer under key 1, user 1's seq.
        click(root(detail), R.id.button_confirm);
        View answer = detail.findViewById(R.id.layout_right_answer);
        waitUntil(() -> answer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_question).getVisibility());
        assertEquals("相邻两个导联 ST 段抬高", text(answer, R.id.textview_answer));
        assertEquals("相邻两个导联 ST 段抬高提示急性心肌梗死。", text(answer, R.id.textview_intro));
        assertEquals("121", server.find("trainings", "102").getAsJsonObject("answers").get("1").getAsString());
    }

    @Test
    public void collegeIntro() {
        // The intro button inside row 3 opens the college intro instead of a row click.
        row(programList("13800000001"), 3).findViewById(R.id.button_intro).performClick();
        CollegeIntroActivity intro = open(main, CollegeIntroActivity.class);
        assertEquals("神经学院", text(root(intro), R.id.text_title));
        assertEquals("神经学院讲授脑卒中、头痛、癫痫等神经系统常见病的诊断与治疗。", text(root(intro), R.id.textview_intro));
    }

    @Test
    public void enterCollege() {
        ListView list = programList("13800000001");
        tap(list, 2);
        // A signed-up college row starts CourseActivity with the college name and its two courses
        // as extras.
        Intent i = next(main);
        assertEquals(CourseActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("心血管学院", i.getStringExtra(CourseActivity.KEY_COLLEGE_NAME));
        assertEquals(2, ((List<?>) i.getSerializableExtra(CourseActivity.KEY_COURSELIST)).size());
        tap(list, 3); // not activated: OK_COURSE_NO_SIGN opens the activation dialog
        assertEquals("神经学院", text(signUpDialog(), R.id.text_college_title));
    }

    /** User 3 taps 神经学院 (not signed up) and signs up for it from the activation dialog. */
    private CollegeSignUpActivity signUp() {
        tap(programList("13800000003"), 3);
        click(signUpDialog(), R.id.button_college_signup);
        CollegeSignUpActivity a = open(main, CollegeSignUpActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listview_college_signup);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Confirming before any college is checked is refused with a toast.
        click(root(a), R.id.button_confirm);
        assertEquals("请选择至少一个学院", toast());
        // Each row view is itself the CheckBox.
        CheckBox box = (CheckBox) row(list, 0);
        assertEquals("神经学院", box.getText().toString());
        box.setChecked(true);
        click(root(a), R.id.button_confirm);
        // A successful submission finishes the activity.
        waitUntil(a::isFinishing);
        return a;
    }

    @Test
    public void signUpForCollege() {
        signUp();
        assertEquals("提交报名信息成功", toast());
        // Sign-up stores N for user 3 until activation and issues a six-character code.
        assertEquals("N", server.find("colleges", "2").getAsJsonObject("signs").get("3").getAsString());
        assertEquals(6, server.codes.get("3").length());
    }

    @Test
    public void signUpRowsShowTheirOwnChecks() {
        login("13800000004", "123456"); // signed up for no college
        CollegeSignUpActivity a = start(CollegeSignUpActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listview_college_signup);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        CheckBox box = (CheckBox) row(list, 0);
        box.setChecked(true);
        // Rebinding the checked view for row 1 must clear it, and rebinding it for row 0 restores
        // the check, so check state is kept per position, not per view.
        assertFalse(((CheckBox) list.getAdapter().getView(1, box, list)).isChecked()); // recycled for 神经学院
        assertTrue(((CheckBox) list.getAdapter().getView(0, box, list)).isChecked());
    }

    @Test
    public void activateCollege() {
        signUp();
        ListView list = (ListView) screen().findViewById(R.id.listview_program_college);
        tap(list, 3);
        // A wrong code shows a toast; the row is tapped again to get a fresh dialog for the second
        // try.
        type(signUpDialog(), R.id.edit_key, "wrong1");
        click(signUpDialog(), R.id.button_confirm);
        waitUntil(() -> "激活码错误".equals(toast()));
        tap(list, 3);
        // The code issued at sign-up activates the college, which opens its courses and stores Y
        // for user 3.
        type(signUpDialog(), R.id.edit_key, server.codes.get("3"));
        click(signUpDialog(), R.id.button_confirm);
        CourseActivity courses = open(main, CourseActivity.class);
        assertEquals("神经学院", text(root(courses), R.id.text_title));
        assertEquals("Y", server.find("colleges", "2").getAsJsonObject("signs").get("3").getAsString());
    }

    @Test
    public void collegeCourses() {
        tap(programList("13800000001"), 2);
        CourseActivity courses = open(main, CourseActivity.class);
        ListView list = (ListView) courses.findViewById(R.id.listview_course);
        assertEquals("高血压的规范化治疗", text(row(list, 0), R.id.text_title));
        // Counts from the course fixture are shown after the labels 赞 and 浏览.
        assertEquals("赞1", text(row(list, 0), R.id.text_like));
        assertEquals("冠心病的二级预防", text(row(list, 1), R.id.text_title));
        assertEquals("浏览5", text(row(list, 1), R.id.text_brower));
        tap(list, 1);
        Intent i = next(courses);
        assertEquals(CourseDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("12", i.getStringExtra(CourseDetailActivity.KEY_COURSE_SEQ));
        // Opening the detail raises the stored visit count from 5 to 6.
        assertEquals(6, course("12").get("visitCount").getAsInt());
    }

    @Test
    public void watchCourseFullScreen() {
        media("video-12", 10000);
        ActivityController<CourseDetailActivity> c = openCourse("13800000001", 1);
        surface(c.get());
        View video = root(c.get());
        waitUntil(() -> text(video, R.id.videoDuration).equals("00:10"));
        // After three seconds of playback the position reads 00:03.
        idle(3000);
        assertEquals("00:03", text(video, R.id.playDuration));
        click(video, R.id.playScreenSizeBtn);
        // The button only requests landscape; the test applies the land qualifier and the
        // configuration change itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        View land = root(c.get());
        // The landscape layout has no title bar.
        assertNull(land.findViewById(R.id.layout_title));
        assertEquals("恢复", text(land, R.id.playScreenSizeBtn));
        // The recreated activity has a new surface view whose callbacks must be fired again.
        surface(c.get());
        waitUntil(() -> text(land, R.id.videoDuration).equals("00:10"));
        idle(1000);
        assertEquals("00:04", text(land, R.id.playDuration)); // went on from where it was
        c.pause().resume(); // the surface stays
        // Reads the video fragment's private player field to confirm it plays again after resume.
        MediaPlayer player = ReflectionHelpers.getField(c.get().getSupportFragmentManager().findFragmentById(R.id.fragment_video_play), "player");
        waitUntil(player::isPlaying);
    }

    @Test
    public void preCourseSurvey() {
        CoursePreSurveyActivity survey = open(openCourse("13800000001", 0).get(), CoursePreSurveyActivity.class);
        ListView list = (ListView) survey.findViewById(R.id.listview_presurvey);
        assertEquals("成人高血压的诊断标准是？", text(row(list, 0), R.id.textview_question));
        // Submitting while rows are unanswered only shows a toast.
        choose(list, 2);
        assertEquals("请做完题目", toast());
        choose(list, 0, 0);
        choose(list, 1, 0);
        choose(list, 1, 1); // scrolled back: the row built anew goes on with A checked
        choose(list, 2);
        waitUntil(survey::isFinishing);
        // Answers are stored per user under PRE: the first for question 41, the second with both A
        // and B checked.
        JsonArray pre = course("11").getAsJsonObject("surveyAnswers").getAsJsonObject("1").getAsJsonArray("PRE");
        assertEquals("41", item(pre, 0).get("id").getAsString());
        assertEquals(2, item(pre, 1).getAsJsonArray("choice").size());
    }

    @Test
    public void afterCourseSurveyAndResults() {
        JsonObject mine = new JsonObject(); // the pre-course survey was taken: 41 right, 42 wrong
        mine.add("PRE", JsonParser.parseString("[{id:'41',choice:[{id:'1'}]},{id:'42',choice:[{id:'3'}]}]"));
        course("11").add("surveyAnswers", new JsonObject());
        course("11").getAsJsonObject("surveyAnswers").add("1", mine);
        // A one-second video, so it ends quickly and the after-survey opens.
        media("video-11", 1000);
        CourseDetailActivity detail = openCourse("13800000001", 0).get();
        surface(detail);
        CourseAfterSurveyActivity survey = open(detail, CourseAfterSurveyActivity.class); // after the video ends
        ListView list = (ListView) survey.findViewById(R.id.listview_presurvey);
        choose(list, 0, 0);
        choose(list, 1, 0);
        choose(list, 2);
        CourseEndActivity end = open(survey, CourseEndActivity.class);
        // The results screen compares both surveys: one right and one wrong in each.
        assertEquals("课前测试，答对1道，答错1道", text(root(end), R.id.textview_pre));
        assertEquals("课后测试，答对1道，答错1道", text(root(end), R.id.textview_after));
        View second = row((ListView) end.findViewById(R.id.listview_answer), 1);
        assertEquals("您的答案  A ", text(second, R.id.textview_your_answer));
        assertEquals("正确答案  B ", text(second, R.id.textview_right_answer));
        // The after-survey stored both answers under AFTER.
        assertEquals(2, course("11").getAsJsonObject("surveyAnswers").getAsJsonObject("1").getAsJsonArray("AFTER").size());
        click(root(end), R.id.button_next);
        assertTrue(end.isFinishing());
    }

    /** The intro, activation with a code, and an after-survey answer in Chinese, as their requests send them. */
    @Test
    public void introActivationAndAnswerRequests() {
        Context app = RuntimeEnvironment.getApplication();
        // Each request is sent outside any screen, and status() blocks until its listener reports.
        assertEquals(BaseRequest.DATA_STATUS_SUCCESS, status(new ProgramIntroRequest(app, "2"), false));
        // Puts user 3 in the signed-up but not activated state, with a known code, before
        // activating.
        server.find("colleges", "2").getAsJsonObject("signs").addProperty("3", "N");
        server.codes.put("3", "246810");
        assertEquals(BaseRequest.DATA_STATUS_SUCCESS, status(new StartProgramRequest(app, "2", "3", "246810"), true));
        assertEquals("Y", server.find("colleges", "2").getAsJsonObject("signs").get("3").getAsString());
        PreSurveyAnswerRequest.PreSurveyAnswerEntity a = new PreSurveyAnswerRequest.PreSurveyAnswerEntity();
        a.id = "41";
        a.answer = "收缩压≥140";
        // The after-survey request carries the pre-survey entity type; its Chinese answer must be
        // stored unchanged.
        assertEquals(BaseRequest.DATA_STATUS_SUCCESS, status(new AfterSurveyAnswerRequest(app, "1", "11", "1", Arrays.asList(a)), true));
        JsonArray after = course("11").getAsJsonObject("surveyAnswers").getAsJsonObject("1").getAsJsonArray("AFTER");
        assertEquals("收缩压≥140", item(after, 0).get("answer").getAsString());
    }

    @Test
    public void likeCourse() {
        ActivityController<CourseDetailActivity> c = openCourse("13800000001", 0);
        // Opening course 11 first starts the pre-survey.
        assertEquals(CoursePreSurveyActivity.class.getName(), next(c.get()).getComponent().getClassName());
        View liked = c.get().findViewById(R.id.layout_like);
        assertEquals("赞", text(liked, R.id.textview_like));
        liked.performClick();
        waitUntil(() -> text(liked, R.id.textview_like).equals("已赞"));
        // The like is stored as user seq 1 in the course's likes.
        assertTrue(course("11").getAsJsonArray("likes").toString().contains("\"1\""));
        c.recreate(); // as the full-screen switch does
        c.pause().stop().restart().start().resume(); // leaves and comes back
        assertNull(shadowOf(c.get()).getNextStartedActivity()); // the pre-survey was shown already
        View like = c.get().findViewById(R.id.layout_like);
        assertEquals("已赞", text(like, R.id.textview_like));
        like.performClick();
        waitUntil(() -> text(like, R.id.textview_like).equals("赞"));
        // Unliking leaves only the like by user 3.
        assertEquals("[\"3\"]", course("11").getAsJsonArray("likes").toString());
    }

    @Test
    public void favoriteCourse() {
        ActivityController<CourseDetailActivity> c = openCourse("13800000001", 0);
        View added = c.get().findViewById(R.id.layout_favorite);
        // Remembers the current count so the index of the new entry is known.
        int before = server.list("favorites").size();
        added.performClick();
        waitUntil(() -> text(added, R.id.textview_favorite).equals("已收藏"));
        JsonObject f = item(server.list("favorites"), before);
        // The stored entry joins the user seq, module and article seq.
        assertEquals("1/000002/11", f.get("userSeq").getAsString() + "/" + f.get("module").getAsString() + "/" + f.get("articleSeq").getAsString());
        // Each recreate builds a new screen whose label must match the stored favourite state.
        View removed = c.recreate().get().findViewById(R.id.layout_favorite);
        assertEquals("已收藏", text(removed, R.id.textview_favorite));
        removed.performClick();
        waitUntil(() -> text(removed, R.id.textview_favorite).equals("收藏"));
        // Unfavouriting removes the entry and restores the count.
        assertEquals(before, server.list("favorites").size());
        View fav = c.recreate().get().findViewById(R.id.layout_favorite);
        assertEquals("收藏", text(fav, R.id.textview_favorite));
        fav.performClick();
        waitUntil(() -> text(fav, R.id.textview_favorite).equals("已收藏"));
        assertEquals("000002/11", item(server.list("favorites"), before).get("module").getAsString() + "/"
                + item(server.list("favorites"), before).get("articleSeq").getAsString());
    }

    @Test
    public void courseQuestions() {
        CourseDetailActivity detail = openCourse("13800000002", 0).get(); // the lecturer
        ListView list = (ListView) detail.findViewById(R.id.listview_question);
        View page = root(detail);
        click(page, R.id.button_question);
        type(page, R.id.edit_question, "血压目标值如何随年龄调整？");
        click(page, R.id.button_question_confirm);
        // The new question is appended as the third row.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("血压目标值如何随年龄调整？", text(row(list, 2), R.id.textview_question));
        click(row(list, 1), R.id.button_reply); // 53, not yet answered
        // After button_reply, the same edit field and confirm button serve as the reply box.
        type(page, R.id.edit_question, "睡前服用长效制剂。");
        click(page, R.id.button_question_confirm);
        waitUntil(() -> row(list, 1).findViewById(R.id.layout_answer).getVisibility() == View.VISIBLE);
        assertEquals("睡前服用长效制剂。", text(row(list, 1), R.id.textview_answer));
        click(row(list, 0), R.id.button_like);
        JsonArray q = course("11").getAsJsonArray("questions");
        // One more like brings question 0 to two likes, so it had one before.
        waitUntil(() -> item(q, 0).getAsJsonArray("likes").size() == 2);
        assertEquals("睡前服用长效制剂。", item(item(q, 1).get("answers"), 0).get("content").getAsString());
    }
}
