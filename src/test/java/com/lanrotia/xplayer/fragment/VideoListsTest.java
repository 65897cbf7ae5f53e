/*
 * Robolectric tests that drive the app's video list pages through MainActivity and
 * CategoryActivity: sorting, layout, folder filtering, search, tapping a video, and freeing
 * loaders. Each test places three video files under a temporary folder and builds the activity. It
 * then waits until the titles it expects appear. Sort order, layout and the built-in viewer flag
 * are static fields on BaseActivity, so they carry from one test to the next unless reset after
 * each test.
 */
package com.lanrotia.xplayer.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.CategoryActivity;
import com.lanrotia.xplayer.Host;
import com.lanrotia.xplayer.MainActivity;
import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.app.MyApp;
import com.lanrotia.xplayer.model.Track;
import com.lanrotia.xplayer.player_video.VideoPlayerActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset() {
        // The activities are rebuilt per test but these statics are not, so a changed sort order
        // or layout would leak into the next test's expected titles.
        BaseActivity.sSortOrder = 0;
        BaseActivity.sLayout = 0;
        BaseActivity.isBUiltInVideoViewer = true;
    }

    /** Beach is the oldest and smallest file, cat the newest and largest. */
    private MainActivity start() throws Exception {
        Host.videos(tmp.getRoot(), "Movies/beach.mp4", "Movies/alpha.mp4", "Clips/cat.mp4");
        // setup() runs create, start, resume and visible, so the list page exists before the test
        // reads it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AbsListView grid(Activity a) {
        return a.findViewById(R.id.grid);
    }

    private static String shown(Activity a) {
        AbsListView grid = grid(a);
        String s = "";
        // The null check makes shown() return "" on a page with no grid view. Titles are joined
        // with spaces and trimmed, e.g. "alpha beach cat".
        for (int i = 0; grid != null && i < grid.getCount(); i++) {
            // Each row is built fresh through the adapter instead of read from on-screen children,
            // so titles can be read even before the list is laid out.
            s += ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText() + " ";
        }
        return s.trim();
    }

    private static void expect(Activity a, String titles) throws Exception {
        try {
            // If waiting gives up with an AssertionError, the assertEquals below reports the
            // expected and actual titles side by side.
            Host.idleUntil(() -> titles.equals(shown(a)));
        } catch (AssertionError e) {
            assertEquals(titles, shown(a));
        }
    }

    private static void settle() throws Exception {
        // Twenty rounds of idling the main looper with a 20 ms sleep each, about 400 ms in all,
        // give background loads time to post their results to the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void pick(Activity a, String item) throws Exception {
        Spinner spinner = a.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // If no spinner entry matches, the selection is left unchanged, but settle() still
            // runs.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        settle();
    }

    private static Intent tap(Activity a, int i) {
        AbsListView grid = grid(a);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getItemIdAtPosition(i));
        // Returns the intent of the activity the tap started, or null if the tap started none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void allVideosFollowThePickedSortOrderAfterARestart() throws Exception {
        MainActivity main = start();
        expect(main, "alpha beach cat");
        pick(main, "Date");
        // Date order lists the newest file first: cat, then alpha, then beach.
        expect(main, "cat alpha beach");

        // Clearing the static and rerunning the app's onCreate checks that the Date choice is read
        // back from storage rather than kept only in memory.
        BaseActivity.sSortOrder = 0;
        MyApp.getInstance().onCreate();
        expect(Robolectric.buildActivity(MainActivity.class).setup().get(), "cat alpha beach");
    }

    @Test
    public void layoutSettingPicksListOrGrid() throws Exception {
        MainActivity main = start();
        for (int layout = 0; layout < 4; layout++) {
            BaseActivity.sLayout = layout;
            // Reselecting drawer item 0 rebuilds the page so that the new sLayout value takes
            // effect.
            main.onNavigationDrawerItemSelected(0);
            settle();
            expect(main, "alpha beach cat");
            assertEquals(layout == 0, grid(main) instanceof ListView);
            if (layout > 0) {
                // Layout 0 gives a ListView and layout n gives a GridView with n + 1 columns, e.g.
                // layout 3 gives 4 columns.
                assertEquals(layout + 1, ((GridView) grid(main)).getNumColumns());
            }
        }
    }

    @Test
    public void folderPickListsItsVideosAndIsRemembered() throws Exception {
        MainActivity main = start();
        main.onNavigationDrawerItemSelected(1);
        expect(main, "alpha beach cat");
        Spinner spinner = main.findViewById(R.id.spinner);
        // Three entries: "All" followed by the two folders, Clips and Movies.
        assertEquals(3, spinner.getCount());
        assertEquals("All", spinner.getItemAtPosition(0));
        pick(main, "Movies");
        expect(main, "alpha beach");

        // Leaving the folder page and coming back checks that the Movies choice persists.
        main.onNavigationDrawerItemSelected(0);
        main.onNavigationDrawerItemSelected(1);
        settle();
        expect(main, "alpha beach");
    }

    @Test
    public void categoryScreenShowsOneFolderAndItsTitleImageClosesIt() throws Exception {
        start();
        Track folder = new Track();
        folder.setId("Movies");
        folder.setName("My movies");
        // The Track passed as "EXTRA_TRACK" carries the folder in its id and the screen title in
        // its name.
        Intent intent = new Intent(MyApp.getInstance(), CategoryActivity.class).putExtra("EXTRA_TRACK", folder);
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals("My movies", ((TextView) category.findViewById(R.id.title)).getText().toString());
        expect(category, "alpha beach");

        category.findViewById(R.id.titleImage).performClick();
        assertTrue(category.isFinishing());
    }

    @Test
    public void tapPlaysTheListAtThePositionAndTheVideoShowsUnderLastWatched() throws Exception {
        MainActivity main = start();
        expect(main, "alpha beach cat");
        Intent intent = tap(main, 1);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Position 1 is beach, the second of the three title-sorted videos.
        assertEquals(1, intent.getIntExtra("EXTRA_POSITION", -1));
        ArrayList<Track> videos = intent.getParcelableArrayListExtra("EXTRA_VIDEOS");
        String titles = "";
        for (Track video : videos) {
            titles += video.getTitle() + " ";
        }
        assertEquals("alpha beach cat ", titles);
        // For the tapped video, getName() returns its folder, Movies, not its title.
        assertEquals("Movies", videos.get(1).getName());

        main.onNavigationDrawerItemSelected(2);
        // Only beach, the video that was tapped, should appear on drawer page 2.
        expect(main, "beach");
    }

    @Test
    public void leavingAPageDestroysItsLoader() throws Exception {
        MainActivity main = start();
        // The loader ids are static constants, so they can be read before their pages appear.
        int lastView = MainLastView.LOADER_ID;
        main.onNavigationDrawerItemSelected(2);
        settle();
        int favorite = Favorite.LOADER_ID;
        // The Favorite page is put in directly through a fragment transaction, with the arguments
        // "1" and "Mine".
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, Favorite.createInstance("1", "Mine")).commitNow();
        settle();
        main.onNavigationDrawerItemSelected(1);
        settle();
        main.onNavigationDrawerItemSelected(0);
        settle();
        // After the test returns to page 0, no loader from the pages it left should remain,
        // including the categories loader, whose id is the hash of "MainCategories".
        assertNull(main.getLoaderManager().getLoader(lastView));
        assertNull(main.getLoaderManager().getLoader(favorite));
        assertNull(main.getLoaderManager().getLoader("MainCategories".hashCode()));
    }

    @Test
    public void tapWithBuiltInViewerOffOpensAnOutsideViewer() throws Exception {
        BaseActivity.isBUiltInVideoViewer = false;
        MainActivity main = start();
        expect(main, "alpha beach cat");
        // Items of the grid are Cursor rows, and position 2 is cat.
        Cursor row = (Cursor) grid(main).getItemAtPosition(2);
        long id = row.getLong(row.getColumnIndex(MediaStore.Video.Media._ID));

        Intent intent = tap(main, 2);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The outside viewer gets a MediaStore content URI built from the row's _id, not a file
        // path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), intent.getData());
        assertEquals("video/*", intent.getType());
    }

    @Test
    public void searchShowsTitlesHoldingTheTextAndNoneWhileEmpty() throws Exception {
        MainActivity main = start();
        // On drawer page 4 the search field starts empty, so no titles are shown.
        main.onNavigationDrawerItemSelected(4);
        settle();
        assertEquals("", shown(main));
        EditText field = main.findViewById(R.id.search);
        field.setText("ha");
        expect(main, "alpha");
        field.setText("h_");
        // "h_" must match nothing. If "_" counted as a one-character SQL LIKE wildcard, "alpha",
        // which holds "ha", would be listed.
        expect(main, "");

        // Cleared before the search for "a" has delivered: its late result must not show.
        field.setText("a");
        field.setText("");
        // Settling lets the late result for "a" arrive before the check.
        settle();
        assertEquals("", shown(main));
    }
}
