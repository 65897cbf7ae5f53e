/*
 * Robolectric tests of the video player as a user meets it: playback buttons, control locking,
 * scaling modes, orientation, the end of a video, resume prompts, errors and swipe gestures.
 * Before each test two videos, a and b, are listed on the All Video page. Each test opens the
 * player by tapping a row and building VideoPlayerActivity from the intent that tap started.
 * Events such as completion, preparation and errors are raised by calling the VideoView's
 * listeners directly through its shadow. The static isSwitchNextVideo flag is restored after each
 * test.
 */
package com.lanrotia.xplayer.player_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.Common.CommonUtils;
import com.lanrotia.xplayer.Host;
import com.lanrotia.xplayer.MainActivity;
import com.lanrotia.xplayer.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;
    /**
     * Kept so that a test can drive the player's lifecycle, e.g. pause, stop and destroy.
     */
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity player;

    @Before
    public void list() throws Exception {
        Host.videos(folder.getRoot(), "Movies/a.mp4", "Movies/b.mp4");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationDrawerItemSelected(0);
        // The test waits until both videos are listed, because the rows load asynchronously.
        Host.idleUntil(() -> grid() != null && grid().getCount() == 2);
    }

    @After
    public void reset() {
        // The flag is static, and theEndReloadsTheSameVideoWhenSwitchedOffOrLast turns it off.
        BaseActivity.isSwitchNextVideo = true;
    }

    private AbsListView grid() {
        return main.findViewById(R.id.grid);
    }

    /** Taps the row of the All Video page and opens the player with the started intent. */
    private void open(int row) {
        // getChildAt needs the row to be laid out on screen. The row number is also passed as the
        // item id.
        grid().performItemClick(grid().getChildAt(row), row, row);
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity());
        player = controller.setup().get();
    }

    private View view(int id) {
        return player.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(int id) {
        // getCreatedFromResId yields the drawable's resource id, so icons are compared by resource
        // rather than by pixels.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private VideoView video() {
        return (VideoView) view(R.id.videoview);
    }

    private void end() {
        // Playback never really runs here, so the end of a video is raised by calling the
        // completion listener directly.
        shadowOf(video()).getOnCompletionListener().onCompletion(new MediaPlayer());
    }

    private void answer(int button, String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Idling runs any work the button's handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger across the video from (x1, y1) to (x2, y2), as fractions of its size. */
    private void swipe(float x1, float y1, float x2, float y2) {
        View v = view(R.id.rl_allview);
        int w = video().getWidth();
        int h = video().getHeight();
        // Events go to the rl_allview layout but are scaled by the video's size: swipe(0, 0.5, 1,
        // 0.5) moves from x = 0 to x = width at mid-height. The down, move and up events are
        // stamped 0, 10 and 900 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2 * w, y2 * h, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
    }

    @Test
    public void playsTheListAsTheUserDoes() {
        open(0);
        assertEquals("a", text(R.id.tv_title));

        click(R.id.iv_start_pause);
        // After the first click the stop icon is shown, meaning the video is playing.
        assertEquals(R.drawable.fm_ic_stop_white_24dp, icon(R.id.iv_start_pause));
        click(R.id.iv_start_pause);
        assertEquals(R.drawable.fm_ic_play_arrow_white_24dp, icon(R.id.iv_start_pause));

        // Prev on the first video stays on a, and two nexts from a stop at b, so neither end wraps
        // around.
        click(R.id.iv_prev);
        assertEquals("a", text(R.id.tv_title));
        click(R.id.iv_next);
        click(R.id.iv_next);
        assertEquals("b", text(R.id.tv_title));
        click(R.id.iv_prev);
        assertEquals("a", text(R.id.tv_title));

        // The menu button locks the controls and hides the bottom and top bars. The unlock image
        // shows them again.
        click(R.id.iv_menu);
        assertEquals(View.GONE, view(R.id.ly_floor).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_tt).getVisibility());
        click(R.id.img_unlock);
        assertEquals(View.VISIBLE, view(R.id.ly_floor).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_tt).getVisibility());

        // Each crop click toasts the new mode. The modes cycle from STRETCH through FIT TO SCREEN
        // and CROP back to STRETCH.
        for (String mode : new String[] {"STRETCH", "FIT TO SCREEN", "CROP", "STRETCH"}) {
            click(R.id.crop);
            assertEquals(mode, ShadowToast.getTextOfLatestToast());
        }

        click(R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(R.id.iv_fullscreen);

        end();
        // Without a prompt, the end of a moves playback on to b.
        assertEquals("b", text(R.id.tv_title));

        // The first back press only leaves fullscreen by asking for portrait. The second closes
        // the player, and by then b's position of 65000 ms has been saved.
        video().seekTo(65000);
        click(R.id.iv_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        click(R.id.iv_back);
        assertTrue(player.isFinishing());

        open(1);
        // Reopening b asks in a dialog titled with its file name, and the negative button resumes
        // playback at the saved 65000 ms.
        answer(AlertDialog.BUTTON_NEGATIVE, "b.mp4");
        assertEquals(65000, video().getCurrentPosition());
        assertTrue(video().isPlaying());
    }

    @Test
    public void theEndReloadsTheSameVideoWhenSwitchedOffOrLast() {
        open(1);
        // b is the last video, so its end reloads b.
        end();
        assertEquals("b", text(R.id.tv_title));
        click(R.id.iv_prev);
        BaseActivity.isSwitchNextVideo = false;
        // With switching off, the end of a reloads a itself rather than moving on to b.
        end();
        assertEquals("a", text(R.id.tv_title));
        assertTrue(shadowOf(video()).getVideoURIString().endsWith("a.mp4"));
    }

    @Test
    public void timeTakesHoursFromAnHourUp() {
        // 3,599,999 ms is 59 min 59.999 s, and the fraction is dropped. Exactly one hour adds an
        // hour field.
        assertEquals("59:59", CommonUtils.generateTime(3599999));
        assertEquals("1:00:00", CommonUtils.generateTime(3600000));
    }

    @Test
    public void systemBackSavesAndStartOverPlaysFromTheStart() {
        open(0);
        video().seekTo(30000);
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // The first player is taken through to destroy before the same row is reopened.
        controller.pause().stop().destroy();

        open(0);
        // The positive button starts over: once the video is prepared, playback begins at 0 rather
        // than at the saved 30000 ms.
        answer(AlertDialog.BUTTON_POSITIVE, "a.mp4");
        shadowOf(video()).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(0, video().getCurrentPosition());
    }

    @Test
    public void leavingSavesThePositionAndEndsTheProgressTick() {
        open(0);
        // A quick tap on the video area. This test expects it to start the periodic progress
        // update, which must stop once the player is destroyed.
        view(R.id.rl_allview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view(R.id.rl_allview).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        video().seekTo(30000);
        controller.pause();
        // Pausing stores the position in the "LastVideoContinue" preferences, keyed by the file
        // name.
        assertEquals(30000, player.getSharedPreferences("LastVideoContinue", 0).getInt("a.mp4", 0));
        controller.stop().destroy();
        ((TextView) view(R.id.tv_curtime)).setText("gone");
        // Advancing the clock by 3 s would let a surviving tick overwrite tv_curtime, so finding
        // "gone" still there shows the tick ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("gone", text(R.id.tv_curtime));
    }

    @Test
    public void errorsAreRetriedThenToldByTheAppAloneWhichCloses() {
        open(0);
        for (int i = 0; i < 7; i++) {
            // Returning true marks each error as handled, so VideoView shows no error dialog of
            // its own. After seven errors the app's dialog is expected.
            assertTrue(shadowOf(video()).getOnErrorListener().onError(new MediaPlayer(), 1, 0));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("error.....", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the app's error dialog closes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void swipesSeekWithinTheVideoAndSetVolumeAndBrightness() {
        open(0);
        shadowOf(video()).setDuration(600000);
        video().seekTo(60000);
        // With a 600,000 ms duration, a full-width swipe adds 600,000 ms to 60,000, and the result
        // is held at the end, 600,000. Swiping back half the width then subtracts 300,000.
        swipe(0f, 0.5f, 1f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600000, video().getCurrentPosition());
        swipe(0.9f, 0.5f, 0.4f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300000, video().getCurrentPosition());

        // Vertical swipes on the right side set the volume. The test expects 80% after one upward
        // swipe over 0.8 of the height and 100% after a second, so the level stops at 100%.
        swipe(0.9f, 0.9f, 0.9f, 0.1f);
        assertEquals("80%", text(R.id.tv_voice_light));
        swipe(0.9f, 0.9f, 0.9f, 0.1f);
        assertEquals("100%", text(R.id.tv_voice_light));
        swipe(0.9f, 0.1f, 0.9f, 0.9f);
        swipe(0.9f, 0.1f, 0.9f, 0.9f);
        // Two downward swipes take the volume to zero, which is shown as "off" with the muted
        // icon.
        assertEquals("off", text(R.id.tv_voice_light));
        assertEquals(R.drawable.fm_ic_volume_off_white_36dp, icon(R.id.img_voice_light));
        // A downward swipe on the left side sets brightness, which bottoms out at 1%, that is 0.01
        // in the window attributes, rather than at 0.
        swipe(0.1f, 0.1f, 0.1f, 0.9f);
        assertEquals("1%", text(R.id.tv_voice_light));
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0);
    }
}
