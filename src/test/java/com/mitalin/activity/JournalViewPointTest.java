package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.program.ProgramJournalDetailActivity;
import com.mitalin.activity.program.ProgramViewPointDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** F16–F23: Journal Club literature and master viewpoints, from the 项目 tab. */
public class JournalViewPointTest extends AppTest {

    /** Logs in, opens the 项目 tab and taps Journal Club (1) or 大师观点 (2), the rows after the colleges. */
    private ListView openProgramRow(String phone, int afterColleges) {
        login(phone, "123456");
        MainActivity main = start(MainActivity.class);
        try {
            ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PROJECT);
        } catch (NullPointerException e) {
            // Robolectric's ShadowTabHost keeps no tab views, so only the tab colouring after the switch fails
        }
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PROJECT) != null);
        Fragment container = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PROJECT);
        ListView programs = (ListView) container.getView().findViewById(R.id.listview_program_college);
        waitUntil(() -> programs.getAdapter().getCount() > 4);
        int pos = server.list("colleges").size() + 2 + afterColleges;
        programs.performItemClick(null, pos, pos);
        waitUntil(() -> container.getChildFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
        View list = container.getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ListView rows = (ListView) list.findViewById(afterColleges == 1 ? R.id.listview_journallist : R.id.listview_viewpoint);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        return rows;
    }

    private static String row(ListView list, int pos, int id) {
        return text(list.getAdapter().getView(pos, null, list), id);
    }

    /** Taps a list row and starts the screen it opens. */
    private static <T extends FragmentActivity> ActivityController<T> openRow(ListView list, int pos, Class<T> type) {
        list.performItemClick(null, pos, pos);
        Intent i = next((android.app.Activity) list.getContext());
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    private JsonObject item(String key, String seq) {
        return server.find(key, seq);
    }

    private boolean favorited(String module, String seq) {
        return server.list("favorites").toString().contains("\"module\":\"" + module + "\",\"articleSeq\":\"" + seq + "\"");
    }

    @Test
    public void journalListShowsLiterature() {
        ListView list = openProgramRow("13800000001", 1);
        assertEquals("SPRINT 研究解读", row(list, 0, R.id.text_title));
        assertEquals("赞1", row(list, 0, R.id.text_like));
        assertEquals("卒中后抑郁的筛查", row(list, 1, R.id.text_title));
    }

    @Test
    public void readLiteratureWithAudioAlbumAndText() throws Exception {
        ProgramJournalDetailActivity a = openRow(openProgramRow("13800000001", 1), 0, ProgramJournalDetailActivity.class).get();
        waitUntil(() -> text(a.getWindow().getDecorView(), R.id.text_journalintro).contains("收缩压目标"));
        assertEquals(3, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager_album)).getAdapter().getCount());
        String url = server.host() + "/Literature/201/Audio?userSeq=1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 500));
        Fragment audio = a.getSupportFragmentManager().findFragmentById(R.id.fragment_audio_play);
        click(audio.getView(), R.id.button_play_pause);
        waitUntil(() -> playerOf(audio).isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(playerOf(audio)).getDataSource());
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("RIFF", new String(in.readNBytes(4), "ASCII"));
        }
    }

    private static MediaPlayer playerOf(Fragment f) {
        try {
            java.lang.reflect.Field p = f.getClass().getDeclaredField("mPlayer");
            p.setAccessible(true);
            return (MediaPlayer) p.get(f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void likeAndFavouriteLiterature() {
        ProgramJournalDetailActivity a = openRow(openProgramRow("13800000001", 1), 1, ProgramJournalDetailActivity.class).get();
        View root = a.getWindow().getDecorView();
        click(root, R.id.layout_like);
        click(root, R.id.layout_favorite);
        waitUntil(() -> text(root, R.id.textview_like).equals("已赞") && text(root, R.id.textview_favorite).equals("已收藏"));
        assertTrue(item("literature", "202").get("likes").toString().contains("\"1\""));
        assertTrue(favorited("000004", "202"));
        click(root, R.id.layout_favorite);
        waitUntil(() -> text(root, R.id.textview_favorite).equals("收藏"));
        assertTrue(!favorited("000004", "202"));
    }

    @Test
    public void viewpointListOpensDetail() {
        ListView list = openProgramRow("13800000001", 2);
        assertEquals("基层医院是否应常规开展溶栓？", row(list, 0, R.id.text_title));
        assertEquals("他汀类药物该不该长期吃？", row(list, 1, R.id.text_title));
        ProgramViewPointDetailActivity a = openRow(list, 1, ProgramViewPointDetailActivity.class).get();
        assertEquals("他汀类药物该不该长期吃？", text(a.getWindow().getDecorView(), R.id.text_title));
    }

    @Test
    public void watchViewpointVideoFullScreen() {
        String src = "bokecc:YOUR_CC_USER_ID/video-301";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(900000, 500));
        ActivityController<ProgramViewPointDetailActivity> c = openRow(openProgramRow("13800000001", 2), 0, ProgramViewPointDetailActivity.class);
        Fragment video = c.get().getSupportFragmentManager().findFragmentById(R.id.fragment_video_play);
        SurfaceView surface = (SurfaceView) video.getView().findViewById(R.id.playerSurfaceView);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        waitUntil(() -> text(video.getView(), R.id.videoDuration).equals("15:00"));
        click(video.getView(), R.id.playScreenSizeBtn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        Fragment full = c.get().getSupportFragmentManager().findFragmentById(R.id.fragment_video_play);
        assertEquals("恢复", text(full.getView(), R.id.playScreenSizeBtn));
    }

    @Test
    public void likeAndFavouriteViewpoint() {
        View root = openRow(openProgramRow("13800000001", 2), 0, ProgramViewPointDetailActivity.class).get().getWindow().getDecorView();
        assertEquals("已赞", text(root, R.id.textview_like));
        click(root, R.id.layout_like);
        click(root, R.id.layout_favorite);
        waitUntil(() -> text(root, R.id.textview_like).equals("赞") && text(root, R.id.textview_favorite).equals("已收藏"));
        assertTrue(!item("viewpoints", "301").get("likes").toString().contains("\"1\""));
        assertTrue(favorited("000005", "301"));
    }

    @Test
    public void voteAgainstThenAgain() {
        View root = openRow(openProgramRow("13800000001", 2), 1, ProgramViewPointDetailActivity.class).get().getWindow().getDecorView();
        for (String shown : new String[] {"投票成功", "您已经投票过"}) {
            click(root, R.id.layout_vote);
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            click(d.getWindow().getDecorView(), R.id.checkbox_negative);
            click(d.getWindow().getDecorView(), R.id.button_confirm);
            waitUntil(() -> shown.equals(toast()));
        }
        assertEquals("000002", item("viewpoints", "302").getAsJsonObject("votes").get("1").getAsString());
    }

    @Test
    public void askReplyAndLikeViewpointQuestions() {
        View root = openRow(openProgramRow("13800000001", 2), 0, ProgramViewPointDetailActivity.class).get().getWindow().getDecorView();
        click(root, R.id.button_question);
        click(root, R.id.button_question_confirm);
        assertEquals("请输入问题内容", toast());
        ((EditText) root.findViewById(R.id.edit_question)).setText("溶栓后多久复查 CT？");
        click(root, R.id.button_question_confirm);
        ListView questions = (ListView) root.findViewById(R.id.listview_question);
        waitUntil(() -> questions.getAdapter().getCount() == 2);
        View first = questions.getAdapter().getView(0, null, questions);
        click(first, R.id.button_like);
        waitUntil(() -> item("viewpoints", "301").toString().contains("\"likes\":[\"1\"]"));
        assertEquals("溶栓后多久复查 CT？", row(questions, 1, R.id.textview_question));
        List<?> unused = null;
    }
}
