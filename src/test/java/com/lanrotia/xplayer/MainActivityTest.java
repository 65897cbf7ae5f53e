/*
 * Drives the main screen under Robolectric: the launcher's start button, page switching and
 * Settings through the drawer, the rating prompt by start count, and SetupService refilling the
 * favourites map. Host.videos writes and indexes the video files, and Host.idleUntil runs the main
 * looper until the loaders have filled the views being checked.
 */
package com.lanrotia.xplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotia.xplayer.app.MyApp;
import com.lanrotia.xplayer.app.SettingsActivity;
import com.lanrotia.xplayer.db.MyProvider;
import com.lanrotia.xplayer.service.SetupService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The pages set their titles on the toolbar, so the tests read them from there.
     */
    private static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar_actionbar)).getTitle().toString();
    }

    /**
     * Two files in two folders must give two rows on the first page. The ad container's first
     * child is expected to be laid out at zero height.
     */
    @Test
    public void tapToStartOpensAllVideos() throws Exception {
        Host.videos(folder.getRoot(), "Movies/alpha.mp4", "Camera/beta.mp4");
        TapToStartActivity launcher = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        launcher.findViewById(R.id.start).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Host.idleUntil(() -> ((AbsListView) main.findViewById(R.id.grid)).getCount() == 2);
        assertEquals("All Video", title(main));
        // getChildAt(0) assumes the container already holds a child after setup.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildAt(0).getHeight());
    }

    /**
     * Moves the drawer on, as a screen's frame does, and tells whether it is open.
     */
    private static boolean isOpen(DrawerLayout drawer, View drawerView) {
        // Without this step the drawer's slide never moves on under the test looper, so
        // isDrawerOpen would keep its old answer.
        drawer.computeScroll();
        return drawer.isDrawerOpen(drawerView);
    }

    @Test
    public void drawerSwapsPagesAndBackClosesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        View drawerView = main.findViewById(R.id.fragment_drawer);
        Toolbar toolbar = main.findViewById(R.id.toolbar_actionbar);
        // Clicks each ImageButton child of the toolbar, which reaches the drawer toggle without
        // needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Host.idleUntil(() -> isOpen(drawer, drawerView));

        ListView items = (ListView) drawerView;
        String[] titles = {"All Video", "Folder", "Last Watched", "Favorite", "Search"};
        // Going from Search back to All Video means even the first click changes the page, because
        // the screen starts on All Video.
        for (int i = titles.length - 1; i >= 0; i--) {
            items.performItemClick(null, i, i);
            assertEquals(titles[i], title(main));
        }
        // Item 5 starts Settings as its own activity instead of swapping a page, and the drawer
        // then closes.
        items.performItemClick(null, 5, 5);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Host.idleUntil(() -> !isOpen(drawer, drawerView));

        // Opens the drawer without animation, so the back press meets an open drawer and has to
        // close it rather than finish the screen.
        drawer.openDrawer(drawerView, false);
        main.onBackPressed();
        Host.idleUntil(() -> !isOpen(drawer, drawerView));
        assertFalse(main.isFinishing());
    }

    @Test
    public void ratingDialogOnSixthStartUntilRated() {
        // Starts 1 to 5 show no prompt, and the sixth one shows it.
        for (int start = 1; start <= 5; start++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts two activities, read here in order: a view intent on the
        // store page, then the launcher screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.lanrotia.xplayer",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(TapToStartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Clears the recorded dialogs so that the assertNull below checks only the seventh start,
        // after the app has been rated.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void setupServiceFillsFavoritesAfterRestart() throws Exception {
        // Writes the row straight through the provider and then empties the map, so only
        // SetupService can put "7" back.
        ContentValues values = new ContentValues();
        values.put("track_id", "7");
        values.put("type", "video");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MyProvider.FAVORITE_URI, values);
        MyApp.getInstance().clearFavoriteMap();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started services without running them, so the test builds the
        // recorded SetupService and runs it itself.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(SetupService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SetupService.class, service).create().startCommand(0, 1);
        // Runs the looper until the favourite shows up in MyApp's map.
        Host.idleUntil(() -> MyApp.getInstance().isFavoriteChannel("7"));
    }
}
