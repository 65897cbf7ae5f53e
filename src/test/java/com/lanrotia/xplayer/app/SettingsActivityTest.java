/*
 * Opens Settings from a new main screen's drawer and checks what each preference does: the
 * defaults, the layout and window flags seen after a restart, the outside viewer, the share and
 * rate intents, and when closing Settings restarts the app. close() returns whatever Settings
 * started, so null means no restart happened. The helpers either tap a preference's row or call
 * its change listener directly, the same way the real dialog does.
 */
package com.lanrotia.xplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.Host;
import com.lanrotia.xplayer.MainActivity;
import com.lanrotia.xplayer.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The text the share intent sends and the address the rate intent opens.
     */
    private static final String STORE = "https://market.android.com/details?id=com.lanrotia.xplayer";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<SettingsActivity> screen;

    /**
     * These BaseActivity fields are static and outlive each test's activities, so they go back to
     * the defaults asserted in opensFromDrawerWithKeysAndDefaults.
     */
    @After
    public void reset() {
        BaseActivity.sLayout = 0;
        BaseActivity.isSleepMode = BaseActivity.isPortraitMode = false;
        BaseActivity.isSwitchNextVideo = BaseActivity.isBUiltInVideoViewer = true;
    }

    /** Opens Settings from the drawer of a new main screen. */
    private SettingsActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer item 5 is Settings; the started intent is handed to a fresh SettingsActivity.
        main.onNavigationDrawerItemSelected(5);
        screen = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return screen.get();
    }

    private PreferenceFragment fragment() {
        // The preference fragment sits in the platform content container.
        return (PreferenceFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(String key) {
        return fragment().findPreference(key);
    }

    /** Taps the preference's row in the settings list and returns what that started. */
    private Intent click(String key) {
        // Tapping the row goes through the preference's own click handling, so a check box
        // toggles, stores the new value and runs its listener.
        ListView list = fragment().getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    /** Hands the value to the preference's change listener, as its dialog or box does. */
    private boolean change(String key, Object value) {
        // Calls only the listener and stores nothing; the result says whether the preference would
        // accept the value.
        return pref(key).getOnPreferenceChangeListener().onPreferenceChange(pref(key), value);
    }

    /** Picks a layout as the layout list's dialog does. */
    private void pickLayout(String value) {
        // A list dialog stores the value only when the listener returns true, so this helper does
        // the same.
        if (change("layout", value)) {
            ((ListPreference) pref("layout")).setValue(value);
        }
    }

    /** Closes Settings and returns what it started. */
    private Intent close() {
        // Runs Settings through pause, stop and destroy, then reports the activity Settings
        // started, or null if it started none.
        screen.pause().stop().destroy();
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The All Video list of the main screen once it shows one video. */
    private static AbsListView list(MainActivity main) throws Exception {
        // Right after setup the grid may not exist yet or may be empty, so this waits for it to
        // hold the one indexed video.
        Host.idleUntil(() -> main.findViewById(R.id.grid) != null && ((AbsListView) main.findViewById(R.id.grid)).getCount() == 1);
        return main.findViewById(R.id.grid);
    }

    @Test
    public void opensFromDrawerWithKeysAndDefaults() {
        SettingsActivity settings = open();
        assertEquals("0", ((ListPreference) pref("layout")).getValue());
        assertEquals("List", pref("layout").getSummary().toString());
        assertFalse(((CheckBoxPreference) pref("sleep_mode_off")).isChecked());
        assertTrue(((CheckBoxPreference) pref("switch_to_next_video")).isChecked());
        assertFalse(((CheckBoxPreference) pref("portrait_mode_off")).isChecked());
        assertTrue(((CheckBoxPreference) pref("main_video_viewer")).isChecked());
        // Finds the platform action bar container by its system id and reads its private
        // mBackground field by reflection to check the theme colour.
        Object bar = settings.findViewById(settings.getResources().getIdentifier("action_bar_container", "id", "android"));
        assertEquals(0xFFF2F2F2, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
    }

    @Test
    public void threeColumnGridAfterRestart() throws Exception {
        Host.videos(folder.getRoot(), "Movies/a.mp4");
        open();
        // Value "2" means a three-column grid, shown as "Grid, 3 columns"; "0" is "List".
        pickLayout("2");
        assertEquals("Grid, 3 columns", pref("layout").getSummary().toString());
        Intent restart = close();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly these two, the ones MyUtils.restartApplication sets.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals(3, ((GridView) list(main(restart))).getNumColumns());
    }

    @Test
    public void portraitAndKeepScreenOnReachMainActivity() {
        open();
        // Both boxes start unchecked, so one tap each turns them on.
        click("sleep_mode_off");
        click("portrait_mode_off");
        assertTrue(((CheckBoxPreference) pref("portrait_mode_off")).isChecked());
        // The restart intent from close() builds the main screen that must show portrait
        // orientation and keep-screen-on.
        MainActivity main = main(close());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void viewerOffTapSendsActionView() throws Exception {
        Host.videos(folder.getRoot(), "Movies/a.mp4");
        open();
        // Turning the built-in viewer off leads to no restart, so the next main screen is built
        // from a null intent.
        click("main_video_viewer");
        assertNull(close());
        // With the viewer off, a tap takes the ACTION_VIEW branch of MyUtils.playVideos on the
        // video's media store URI.
        MainActivity main = main(null);
        list(main).performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void shareAndRateUseTheStoreLink() {
        open();
        Intent chooser = click("share_app");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = click("rate_app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void restartOnlyForRealChangesAlwaysForLayout() {
        open();
        // Switching off next-video updates the static field at once and, like the changes below,
        // leads to no restart.
        click("switch_to_next_video");
        assertFalse(BaseActivity.isSwitchNextVideo);
        // Sleep and portrait are already off, so passing false is accepted but changes nothing,
        // and close() returns null.
        assertTrue(change("sleep_mode_off", false));
        assertTrue(change("portrait_mode_off", false));
        assertNull(close());
        open();
        // Picking "0", the current layout, still restarts, because a layout pick always does.
        pickLayout("0");
        assertNotNull(close());
        open();
        // Opening and closing with no change starts nothing.
        assertNull(close());
    }
}
