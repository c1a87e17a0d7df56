/*
 * Drives the Journal Club and master-viewpoint screens end to end against the in-memory test
 * server: lists, detail pages, audio and video playback, likes, favourites, votes and questions.
 * openProgramRow is the shared entry: it logs in, opens the project tab, taps the row placed after
 * the colleges and waits for the two seeded rows. openRow then taps a row, checks which screen the
 * intent names and builds that activity from the intent. The like, favourite, vote and question
 * tests check both the on-screen labels and the server's stored JSON, so each action is proven to
 * reach the backend.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.net.http.response.program.journal.LiteratureListItem;
import com.mitalin.activity.program.ProgramJournalDetailActivity;
import com.mitalin.activity.program.ProgramJournalListFragment;
import com.mitalin.activity.program.ProgramListFragment;
import com.mitalin.activity.program.ProgramViewPointDetailActivity;
import com.mitalin.activity.program.ProgramViewPointListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;

/** Journal Club literature and master viewpoints, opened from the 项目 tab. */
public class JournalViewPointTest extends AppTest {
    /**
     * Phone of the first seeded user; the audio URL and the like arrays below expect this login to
     * have user seq 1.
     */
    static final String ME = "13800000001";
    /**
     * Offsets past the college rows in the program list; openProgramRow also uses them to choose
     * which list fragment to read.
     */
    static final int JOURNAL = 1, VIEWPOINT = 2;

    /** Logs in, opens the 项目 tab and taps Journal Club or 大师观点 (the rows after the colleges). */
    private ListView openProgramRow(String phone, int afterColleges) {
        // Every call logs in again, so one test can switch users by calling it with another phone.
        MainActivity main = openTab(phone, MainActivity.TAB_PROJECT);
        ListView programs = list(screen(main, MainActivity.TAB_PROJECT, ProgramListFragment.class), R.id.listview_program_college);
        // The program list fills asynchronously; more than four rows means the colleges and the
        // trailing rows are in place.
        waitUntil(() -> programs.getAdapter().getCount() > 4);
        // The target row sits after every college plus two further rows. With 3 seeded colleges,
        // Journal Club is at 3 + 2 + 1 = 6 and the viewpoints row at 7.
        int pos = server.list("colleges").size() + 2 + afterColleges;
        programs.performItemClick(null, pos, pos);
        // The project tab swaps in a different list fragment for each row, so the ListView must be
        // looked up in the fragment that matches the tapped row.
        ListView rows = afterColleges == JOURNAL
                ? list(screen(main, MainActivity.TAB_PROJECT, ProgramJournalListFragment.class), R.id.listview_journallist)
                : list(screen(main, MainActivity.TAB_PROJECT, ProgramViewPointListFragment.class), R.id.listview_viewpoint);
        // Both lists are seeded with exactly two entries; the tests index rows 0 and 1 after this
        // wait.
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        return rows;
    }

    /**
     * Renders row pos afresh through the adapter, so a row can be read even if it is not laid out
     * on screen.
     */
    private static String row(ListView list, int pos, int id) {
        return text(list.getAdapter().getView(pos, null, list), id);
    }

    /** Taps a list row and starts the screen it opens. */
    private static <T extends FragmentActivity> ActivityController<T> openRow(ListView list, int pos, Class<T> type) {
        // The list's context is the hosting activity, which is where the started intent is
        // recorded.
        list.performItemClick(null, pos, pos);
        Intent i = next((Activity) list.getContext());
        // Checks the target class before building it, so a wrong screen fails here and not with a
        // later cast or missing view.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    /**
     * Opens viewpoint row pos as the given user and returns the detail screen's root view.
     */
    private View viewpoint(String phone, int pos) {
        return openRow(openProgramRow(phone, VIEWPOINT), pos, ProgramViewPointDetailActivity.class).get().getWindow().getDecorView();
    }

    /** The system creates the video surface (Robolectric never does); returns the player's view. */
    private static View surface(FragmentActivity a) {
        // The video player lives in its own fragment; its root view holds both the surface and the
        // player controls the tests read.
        View v = a.getSupportFragmentManager().findFragmentById(R.id.fragment_video_play).getView();
        SurfaceView s = (SurfaceView) v.findViewById(R.id.playerSurfaceView);
        // Player setup waits for surfaceCreated, so every registered callback is fired by hand.
        // This must be repeated whenever the view is rebuilt, such as after a configuration
        // change.
        for (SurfaceHolder.Callback cb : shadowOf(s).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(s.getHolder());
        return v;
    }

    private boolean favorited(String module, String seq) {
        // Matches on the serialized text, so it depends on module being written directly before
        // articleSeq in each favourite record.
        return server.list("favorites").toString().contains("\"module\":\"" + module + "\",\"articleSeq\":\"" + seq + "\"");
    }

    private JsonObject question(int i) {
        // Reads question i of seeded viewpoint 301 from the server, which lets the like and answer
        // checks see what was actually stored.
        return server.find("viewpoints", "301").getAsJsonArray("questions").get(i).getAsJsonObject();
    }

    @Test
    public void journalList() {
        ListView list = openProgramRow(ME, JOURNAL);
        assertEquals("SPRINT 研究解读", row(list, 0, R.id.text_title));
        assertEquals("赞1", row(list, 0, R.id.text_like));
        assertEquals("卒中后抑郁的筛查", row(list, 1, R.id.text_title));
        assertEquals("浏览次数4", row(list, 1, R.id.text_browse));
        // Both taps go in before the detail request returns, which checks that only the last tap
        // opens a screen.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1); // before the first reply: only the last tap opens
        Intent i = next((Activity) list.getContext());
        // The intent's overview extra must be row 1's item (seq 202), not row 0's.
        assertEquals("202", ((LiteratureListItem) i.getSerializableExtra("overview")).seq);
        // Lets any late reply for the first tap arrive; no second activity may start after it.
        settle(500);
        assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void readLiteratureAudioAlbumText() throws Exception {
        ActivityController<ProgramJournalDetailActivity> c = openRow(openProgramRow(ME, JOURNAL), 0, ProgramJournalDetailActivity.class);
        ProgramJournalDetailActivity a = c.recreate().get(); // a rotation: the framework rebuilds the album pages
        // The intro text loads asynchronously after the recreate, so waiting on it also proves the
        // rebuilt screen fetched the article.
        waitUntil(() -> text(a.getWindow().getDecorView(), R.id.text_journalintro).contains("收缩压目标 <120 mmHg"));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewpager_album)).getAdapter().getCount());
        // userSeq=1 is the seq of the ME login; the player's data source has to match this string
        // exactly for the registered media info to apply.
        String url = server.host() + "/Literature/201/Audio?userSeq=1";
        // Registers a 20000 ms track with a 1500 ms preparation delay; the shadow player needs
        // media info for each data source before it can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 1500));
        Fragment audio = a.getSupportFragmentManager().findFragmentById(R.id.fragment_audio_play);
        click(audio.getView(), R.id.button_play_pause);
        // The fragment keeps its player in a private field, which is read so the test can check
        // its playing state and data source.
        MediaPlayer player = ReflectionHelpers.getField(audio, "mPlayer");
        waitUntil(player::isPlaying);
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        // Idling 3000 ms covers the 1500 ms preparation and at least one seek-bar update after it.
        idle(3000); // preparing took longer than the first seek-bar tick
        assertTrue(((SeekBar) audio.getView().findViewById(R.id.seek_bar)).getProgress() > 0);
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // a stopped player won't start
        // Pausing and resuming the screen stops the player; with the invalid-state emulation
        // above, pressing play again only works if the fragment prepares a player again.
        c.pause().resume();
        click(audio.getView(), R.id.button_play_pause);
        waitUntil(player::isPlaying);
        // Fetches the same URL directly to show the server returns real audio bytes, starting with
        // a RIFF container header.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("RIFF", new String(in.readNBytes(4), "ASCII"));
        }
    }

    @Test
    public void likeAndFavouriteLiterature() {
        View root = openRow(openProgramRow(ME, JOURNAL), 1, ProgramJournalDetailActivity.class).get().getWindow().getDecorView();
        // Like and favourite are tapped back to back, so both requests run at once; the wait needs
        // both labels to have switched.
        click(root, R.id.layout_like);
        click(root, R.id.layout_favorite);
        waitUntil(() -> text(root, R.id.textview_like).equals("已赞") && text(root, R.id.textview_favorite).equals("已收藏"));
        // The like list now holds only user 1, the one who tapped.
        assertEquals("[\"1\"]", server.find("literature", "202").get("likes").toString());
        assertTrue(favorited("000004", "202"));
        // A second favourite tap removes the record again, and the label returns to its
        // unfavourited text.
        click(root, R.id.layout_favorite);
        waitUntil(() -> text(root, R.id.textview_favorite).equals("收藏"));
        assertFalse(favorited("000004", "202"));
    }

    @Test
    public void viewpointListOpensDetail() {
        ListView list = openProgramRow(ME, VIEWPOINT);
        assertEquals("基层医院是否应常规开展溶栓？", row(list, 0, R.id.text_title));
        assertEquals("赞2", row(list, 0, R.id.text_like));
        assertEquals("他汀类药物该不该长期吃？", row(list, 1, R.id.text_title));
        // Detail data comes from row 1, and its title and author line have to match that row.
        View detail = openRow(list, 1, ProgramViewPointDetailActivity.class).get().getWindow().getDecorView();
        assertEquals("他汀类药物该不该长期吃？", text(detail, R.id.text_title));
        assertEquals("李华 北京", text(detail, R.id.text_introduce));
    }

    @Test
    public void watchViewpointVideoFullScreen() {
        // Registered before the screen opens: a 900000 ms track with a 500 ms preparation delay,
        // so the duration shows as 15:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("bokecc:YOUR_CC_USER_ID/video-301"),
                new ShadowMediaPlayer.MediaInfo(900000, 500));
        ActivityController<ProgramViewPointDetailActivity> c = openRow(openProgramRow(ME, VIEWPOINT), 0,
                ProgramViewPointDetailActivity.class);
        View video = surface(c.get());
        waitUntil(() -> text(video, R.id.videoDuration).equals("15:00"));
        // After 5000 ms of play the position shows as 00:05.
        idle(5000);
        assertEquals("00:05", text(video, R.id.playDuration));
        // The size button only asks for landscape, and Robolectric does not rotate on its own, so
        // the qualifier change and configurationChange below carry out the rotation.
        click(video, R.id.playScreenSizeBtn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        // The rotation rebuilt the video view, so the surface callbacks have to be fired again on
        // the new one.
        View full = surface(c.get());
        assertEquals("恢复", text(full, R.id.playScreenSizeBtn));
        waitUntil(() -> text(full, R.id.videoDuration).equals("15:00"));
        idle(1000);
        // 5 s before the rotation plus 1 s after it gives 00:06; a restart from zero would show
        // 00:01.
        assertEquals("00:06", text(full, R.id.playDuration)); // goes on from where it was
    }

    @Test
    public void likeAndFavouriteViewpoint() {
        ActivityController<ProgramViewPointDetailActivity> c = openRow(openProgramRow(ME, VIEWPOINT), 0, ProgramViewPointDetailActivity.class);
        View first = c.get().getWindow().getDecorView();
        // Viewpoint 301 is seeded as already liked by user 1, so tapping like removes the like.
        assertEquals("已赞", text(first, R.id.textview_like));
        click(first, R.id.layout_like);
        click(first, R.id.layout_favorite);
        waitUntil(() -> text(first, R.id.textview_like).equals("赞") && text(first, R.id.textview_favorite).equals("已收藏"));
        // Once user 1's like is removed, only user 3's remains.
        assertEquals("[\"3\"]", server.find("viewpoints", "301").get("likes").toString());
        assertTrue(favorited("000005", "301"));
        View root = c.recreate().get().getWindow().getDecorView(); // as the full-screen switch does
        assertEquals("赞", text(root, R.id.textview_like));
        assertEquals("已收藏", text(root, R.id.textview_favorite));
        click(root, R.id.layout_favorite);
        waitUntil(() -> text(root, R.id.textview_favorite).equals("收藏"));
        assertFalse(favorited("000005", "301"));
        click(root, R.id.layout_favorite);
        waitUntil(() -> text(root, R.id.textview_favorite).equals("已收藏"));
        // Favouriting again after removal must add the record back and not be blocked by the
        // earlier one.
        assertTrue(favorited("000005", "301"));
    }

    @Test
    public void voteAgainstTwice() {
        View root = viewpoint(ME, 1);
        // The same negative vote is cast twice; the first confirm is accepted and the second gets
        // a toast saying the user has voted already.
        for (String shown : new String[] {"投票成功", "您已经投票过"}) {
            click(root, R.id.layout_vote);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            click(dialog, R.id.checkbox_negative);
            click(dialog, R.id.button_confirm);
            // Each pass has to wait for its own toast before the next pass opens a fresh dialog.
            waitUntil(() -> shown.equals(toast()));
        }
        // Viewpoint 302 holds a single vote, keyed by user seq 1, so the repeated vote replaced
        // nothing and added nothing.
        assertEquals("{\"1\":\"000002\"}", server.find("viewpoints", "302").get("votes").toString());
    }

    @Test
    public void askLikeAndReplyViewpointQuestions() {
        View root = viewpoint(ME, 0);
        click(root, R.id.button_question);
        // Confirming with an empty question only shows a toast, and the question list stays at one
        // row.
        click(root, R.id.button_question_confirm);
        assertEquals("请输入问题内容", toast());
        ((EditText) root.findViewById(R.id.edit_question)).setText("溶栓后多久复查 CT？");
        click(root, R.id.button_question_confirm);
        ListView questions = (ListView) root.findViewById(R.id.listview_question);
        // The seeded question plus the new one make two rows, and the new one comes last.
        waitUntil(() -> questions.getAdapter().getCount() == 2);
        assertEquals("溶栓后多久复查 CT？", row(questions, 1, R.id.textview_question));
        // The like button is inside the rendered row, so it is clicked on a freshly built row view
        // and not through an item click.
        click(questions.getAdapter().getView(0, null, questions), R.id.button_like);
        waitUntil(() -> question(0).get("likes").toString().equals("[\"1\"]"));

        // A second login as the seeded expert, whose seq is 2, opens the same viewpoint to answer.
        View lecturer = viewpoint("13800000002", 0);
        ListView list = (ListView) lecturer.findViewById(R.id.listview_question);
        // Reply targets row 1, the question asked above; the shared edit box then sends an answer
        // in place of a question.
        click(list.getAdapter().getView(1, null, list), R.id.button_reply);
        ((EditText) lecturer.findViewById(R.id.edit_question)).setText("一般 24 小时后。");
        click(lecturer, R.id.button_question_confirm);
        waitUntil(() -> row(list, 1, R.id.textview_answer).equals("一般 24 小时后。"));
        // The stored answer is credited to the lecturer (seq 2), not to the user who asked.
        assertEquals("2", question(1).getAsJsonArray("answers").get(0).getAsJsonObject().get("authorSeq").getAsString());
    }
}
