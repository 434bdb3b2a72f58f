/*
 * Exercises the bottom-bar actions of the card home screen: like, comment, share, read aloud,
 * audio and video playback, with orientation changes and column switches. Each test gets a fresh
 * stub server and home activity and waits for the first column's five cards. The top card is the
 * last item of the visible data, so bringToTop slides out that last index until the wanted fileID
 * is on top. Counts are checked both on screen and by asking the server's getArticle endpoint
 * directly.
 */
package com.galvovex.hatie.actions;

import static com.galvovex.hatie.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvovex.hatie.R;
import com.galvovex.hatie.TestUtil;
import com.galvovex.hatie.audio.manager.AudioPlayerManager;
import com.galvovex.hatie.comment.ui.CommentActivity;
import com.galvovex.hatie.flyCard.FlyCardHomeActivity;
import com.galvovex.hatie.flyCard.FlyCardUtils;
import com.galvovex.hatie.flyCard.adapter.FlyCardPageAdapter;
import com.galvovex.hatie.newsdetail.model.PraiseManager;
import com.galvovex.hatie.widget.NewShareAlertDialogRecyclerview;
import com.galvovex.stub.player.VideoPlayerView;
import com.galvovex.stub.server.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BottomBarActionsTest {
    private StubServer server;
    private ActivityController<FlyCardHomeActivity> controller;
    private FlyCardHomeActivity home;

    @Before
    public void open() throws Exception {
        server = StubServer.start(0);
        controller = Robolectric.buildActivity(FlyCardHomeActivity.class).setup();
        home = controller.get();
        // The first column starts with five cards and article 101 on top, which the like, comment
        // and share tests rely on.
        waitFor(() -> cards().getVisibleData().size() == 5);
    }

    @After
    public void close() {
        // The activity is taken through pause, stop and destroy before the server stops, so each
        // test starts from a fresh activity and server.
        controller.pause().stop().destroy();
        server.stop();
    }

    private FlyCardPageAdapter cards() {
        return home.getCurrentPageSlideAdapter();
    }

    /**
     * Swipes cards away until this article is on top.
     */
    private void bringToTop(String fileId) {
        // fileId must be in the current column's stack; each round removes the card currently on
        // top.
        while (!fileId.equals(cards().getLastItem().get("fileID"))) {
            cards().slideOut(cards().getVisibleData().size() - 1);
        }
        // Runs tasks already due, so the new top card's views are bound before the caller reads
        // them.
        idle(0);
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs whatever falls due, which
        // lets tests step timed playback exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int serverCount(int fileId, String count) throws IOException {
        // Reads the article's JSON straight from the server, so a count proves the server was
        // updated and not only the label.
        try (InputStream in = new URL(server.baseUrl() + "getArticle?aid=" + fileId).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getIntValue(count);
        }
    }

    @Test
    public void likeRaisesTheCountOnce() throws Exception {
        // A first tap raises 12 to 13 on screen and on the server; a second tap only shows the
        // already-liked toast, because PraiseManager now records 101.
        assertEquals("12", text(R.id.like_count));
        view(R.id.like_layout).performClick();
        waitFor(() -> text(R.id.like_count).equals("13"));
        assertEquals(13, serverCount(101, "countPraise"));
        assertTrue(PraiseManager.getInstance().isPraised("101"));
        view(R.id.like_layout).performClick();
        assertEquals(home.getString(R.string.comment_dianzan_des), ShadowToast.getTextOfLatestToast());
        bringToTop("103");
        assertEquals("99+", text(R.id.like_count));
    }

    @Test
    public void aPostedCommentRaisesTheCardsCount() throws Exception {
        view(R.id.comment_layout).performClick();
        // Opening comments dims the home screen with black_bg until home resumes.
        assertEquals(View.VISIBLE, view(R.id.black_bg).getVisibility());
        // Robolectric only records the started intent, so the test builds CommentActivity from it
        // itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("id", 0));
        // Home is paused, as it would be behind the comment screen, and resumed once the comment
        // has been sent.
        controller.pause();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals("城市新地铁线路今日开通", ((TextView) comment.findViewById(R.id.comment_title)).getText().toString());
        ((EditText) comment.findViewById(R.id.comment_input)).setText("好消息");
        comment.findViewById(R.id.comment_send).performClick();
        waitFor(comment::isFinishing);
        // The posted comment raises the top card's comment count to 4, both on its label and on
        // the server.
        assertEquals("4", text(R.id.comment_count));
        assertEquals(4, serverCount(101, "countDiscuss"));
        controller.resume();
        // Resuming home hides the dim layer again.
        assertEquals(View.GONE, view(R.id.black_bg).getVisibility());
    }

    @Test
    public void aRefusedCommentShowsWhyAndStays() throws Exception {
        // The server has no article 999, so sending is refused: the reason shows in comment_error
        // and the screen stays open.
        Intent intent = new Intent(home, CommentActivity.class).putExtra("id", 999).putExtra("type", 0);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ((EditText) comment.findViewById(R.id.comment_input)).setText("你好");
        comment.findViewById(R.id.comment_send).performClick();
        TextView error = comment.findViewById(R.id.comment_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("no such article", error.getText().toString());
        assertFalse(comment.isFinishing());
    }

    /**
     * Opens the share dialog of the top card and taps a target: 0 share, 1 copy link.
     */
    private void share(int target) {
        view(R.id.share_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be the share sheet and must be showing.
        assertTrue(dialog instanceof NewShareAlertDialogRecyclerview && dialog.isShowing());
        // Lets the RecyclerView lay out its rows, so getChildAt finds them.
        idle(0);
        // setContentView made the RecyclerView the only child of the content frame; its rows run
        // share, copy link, comment.
        RecyclerView targets = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        targets.getChildAt(target).performClick();
    }

    @Test
    public void shareOffersTheUrlOfTheArticleType() {
        share(0);
        // The chooser intent carries the real send intent as EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Not yet signed in, so the link has no uid; after signing in as u7, the copied link for
        // 103 ends with the uid parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://h5.portal.example/news_detail?newsid=101_htfb"));
        TestUtil.signIn("u7");
        bringToTop("103");
        share(1);
        ClipboardManager clipboard = home.getSystemService(ClipboardManager.class);
        assertEquals("https://h5.portal.example/news_detail?newsid=103_htfb&uid=u7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void listenAsksConsentThenReadsSentenceBySentence() throws Exception {
        view(R.id.audio_layout).performClick();
        // Without privacy consent, listening shows a toast and the privacy dialog; accepting it
        // sets isAgreePrivacy.
        waitFor(() -> home.materialPrivacyDialog != null);
        assertEquals(home.getString(R.string.detail_notsuccess_playvoice), ShadowToast.getTextOfLatestToast());
        home.materialPrivacyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(home.readApp.isAgreePrivacy);
        // With consent given, closing the panel and tapping listen again starts reading from the
        // first sentence, shown in fly_audio_title.
        view(R.id.fly_audio_close).performClick();
        view(R.id.audio_layout).performClick();
        waitFor(() -> view(R.id.fly_audio_parent_layout).getVisibility() == View.VISIBLE);
        assertEquals("城市新地铁线路今日开通运营", text(R.id.fly_audio_title));
        // 300 ms moves reading on to the second sentence; paused, a full second leaves it there,
        // and 300 ms after resuming the third sentence shows.
        idle(300);
        assertEquals("线路全长二十公里，设站十五座", text(R.id.fly_audio_title));
        view(R.id.fly_audio_start).performClick();
        idle(1000);
        assertEquals("线路全长二十公里，设站十五座", text(R.id.fly_audio_title));
        view(R.id.fly_audio_start).performClick();
        idle(300);
        assertEquals("首班车早上六点发车", text(R.id.fly_audio_title));
        view(R.id.fly_audio_close).performClick();
        // Closing hides the panel as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view(R.id.fly_audio_parent_layout).getVisibility());
    }

    private int audioIcon() {
        // Returns the resource id the audio icon's drawable was created from, which tells the play
        // and pause icons apart.
        return shadowOf(((ImageView) view(R.id.audio_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anAudioArticlePlaysThroughThePlayerAndItsListener() {
        DataSource source = DataSource.toDataSource("https://service.example/audio/104.mp3");
        // Registers the MP3 with ShadowMediaPlayer as 60000 ms long with no preparation delay, so
        // it plays as soon as the looper idles.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        bringToTop("104");
        view(R.id.audio_layout).performClick();
        idle(100);
        assertEquals(AudioPlayerManager.PlayState.Playing, AudioPlayerManager.playState);
        // A second tap pauses and shows fly_audio_icon; calling setPlaying(false) on the manager
        // then switches the icon to fly_audio_pause_icon, so the screen follows the manager
        // directly.
        view(R.id.audio_layout).performClick();
        assertEquals(AudioPlayerManager.PlayState.Pause, AudioPlayerManager.playState);
        assertEquals(R.drawable.fly_audio_icon, audioIcon());
        AudioPlayerManager.getInstance().setPlaying(false);
        assertEquals(R.drawable.fly_audio_pause_icon, audioIcon());
        controller.pause().stop();
        // From now on preparing this source throws, so after the restart a tap finds no playable
        // audio and hides the audio button.
        ShadowMediaPlayer.addException(source, new IOException("gone"));
        controller.restart().resume();
        view(R.id.audio_layout).performClick();
        assertEquals(View.GONE, view(R.id.audio_layout).getVisibility());
    }

    private void turn(String orientation) {
        // A qualifier string starting with + changes only the orientation; configurationChange
        // then delivers it to the activity.
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange();
    }

    @Test
    public void aVideoCardPlaysPausesAndGoesFullScreen() {
        bringToTop("103");
        view(R.id.audio_layout).performClick();
        // The player is one view held in a static field that moves between containers; here it
        // sits in the top card's videoContainer.
        VideoPlayerView player = FlyCardUtils.playerView;
        ViewGroup container = cards().getHolder(cards().getVisibleData().size() - 1).videoContainer;
        assertSame(container, player.getParent());
        assertTrue(player.isPlaying());
        // Repeated taps on the same button toggle pause and play.
        view(R.id.audio_layout).performClick();
        assertFalse(player.isPlaying());
        view(R.id.audio_layout).performClick();
        assertTrue(player.isPlaying());
        turn("+land");
        // In landscape the player moves into black_bg to fill the screen.
        assertSame(view(R.id.black_bg), player.getParent());
        // Back is consumed, returning true, and requests portrait instead of leaving the screen.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        turn("+port");
        // Back in portrait the player returns to the card's container, and pausing the activity
        // pauses playback.
        assertSame(container, player.getParent());
        controller.pause();
        assertFalse(player.isPlaying());
    }

    /**
     * Taps a tab and waits for its column's top card to have the value under key.
     */
    private void showColumn(int tab, String key, String value) throws InterruptedException {
        ((ViewGroup) view(R.id.topTabBar)).findViewWithTag(tab).performClick();
        // Waits until the new column's top card carries the value; tabs are matched by their
        // Integer tag.
        waitFor(() -> value.equals(cards().getLastItem().get(key)));
    }

    @Test
    public void aVideoStopsWhenItsCardLeavesTheTopOrItsColumnIsLeft() throws Exception {
        bringToTop("103");
        view(R.id.audio_layout).performClick();
        VideoPlayerView left = FlyCardUtils.playerView;
        // Leaving the column clears the shared player field and stops the player that was running.
        showColumn(1, "fileID", "201");
        assertNull(FlyCardUtils.playerView);
        assertFalse(left.isPlaying());
        view(R.id.audio_layout).performClick();
        VideoPlayerView swiped = FlyCardUtils.playerView;
        // Swiping the playing card 201 away stops its player; starting 202 then attaches a new
        // player to 202's container.
        bringToTop("202");
        assertFalse(swiped.isPlaying());
        view(R.id.audio_layout).performClick();
        assertSame(cards().getHolder(cards().getVisibleData().size() - 1).videoContainer, FlyCardUtils.playerView.getParent());
        assertTrue(FlyCardUtils.playerView.isPlaying());
    }

    @Test
    public void turningWithNoCardLeftKeepsTheScreenWorking() throws Exception {
        showColumn(1, "fileID", "201");
        bringToTop("203");
        view(R.id.audio_layout).performClick();
        // With 203 on top, slideOut(0) removes the last remaining card, and the player field is
        // cleared with it.
        cards().slideOut(0);
        assertNull(FlyCardUtils.playerView);
        turn("+land");
        turn("+port");
        // With an empty stack, size - 1 is -1, and getHolder gives null rather than throwing.
        assertNull(cards().getHolder(cards().getVisibleData().size() - 1));
        // Column 2's top card is the no-data placeholder, and getHolder(0) returns null for it
        // too.
        showColumn(2, "isNoData", "true");
        assertNull(cards().getHolder(0));
    }
}
