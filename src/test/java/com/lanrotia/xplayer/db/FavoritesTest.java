/*
 * Checks the favourites flow on three indexed videos a, b and c, all in Movies. It covers
 * long-press adding to a playlist or to All videos, making a playlist, and the Favorite page's
 * playlist spinner. It also covers removing, drag reordering, renaming, joining and deleting
 * playlists, closing cursors, a page for a single playlist, and the provider's URIs. seed() builds
 * the shared start: playlists Mine and Two, filled through the long-press dialog, with the
 * Favorite page open. Rows are read back from the favourites cursor behind the grid.
 */
package com.lanrotia.xplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrotia.xplayer.Host;
import com.lanrotia.xplayer.MainActivity;
import com.lanrotia.xplayer.MakePlaylistActivity;
import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.app.MyApp;
import com.lanrotia.xplayer.fragment.Favorite;
import com.lanrotia.xplayer.model.Track;
import com.lanrotia.xplayer.player_video.VideoPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;
    private Spinner spinner;

    @Before
    public void start() throws Exception {
        Host.videos(folder.getRoot(), "Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for three laid-out child views, since add() and played() reach rows through
        // getChildAt.
        Host.idleUntil(() -> grid().getChildCount() == 3);
    }

    private AbsListView grid() {
        return main.findViewById(R.id.grid);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog lists All videos first, then playlists in creation order, then New playlist.
     * After seeding, choice 1 is Mine and choice 2 is Two.
     */
    private void add(int row, int choice) {
        grid().getChildAt(row).performLongClick();
        shadowOf(dialog()).clickOnItem(choice);
        idle();
    }

    /** Playlist Mine holds a and b, Two holds c; the Favorite page shows all videos. */
    private void seed() throws Exception {
        // Both playlists are made before any add, so the dialog offers [All videos, Mine, Two, New
        // playlist].
        MySql.addPlaylist(main, "Mine");
        MySql.addPlaylist(main, "Two");
        add(0, 1);
        add(1, 1);
        add(2, 2);
        // Drawer item 3 is the Favorite page.
        main.onNavigationDrawerItemSelected(3);
        Host.idleUntil(() -> grid().getChildCount() > 2);
        spinner = main.findViewById(R.id.spinnerPlaylist);
    }

    private void select(int position) {
        spinner.setSelection(position);
        idle();
    }

    private String titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid().getCount(); i++) {
            Cursor c = (Cursor) grid().getItemAtPosition(i);
            // Rows of the favourites cursor carry the video title in track_name.
            titles.add(c.getString(c.getColumnIndex("track_name")));
        }
        return titles.toString();
    }

    /** Runs the looper until the spinner lists the items; a rename or delete rebuilds it a second late. */
    private void awaitSpinner(String items) throws Exception {
        Host.idleUntil(() -> {
            // Each check moves the looper clock on one second, enough for the delayed spinner
            // rebuild to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> names = new ArrayList<>();
            for (int i = 0; i < spinner.getCount(); i++) {
                names.add((String) spinner.getItemAtPosition(i));
            }
            return names.toString().equals(items);
        });
    }

    private void rename(String text) {
        main.findViewById(R.id.favoriteRename).performClick();
        ((EditText) dialog().findViewById(R.id.titleEdit)).setText(text);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void delete(boolean withVideos) {
        // The check box decides whether the playlist's videos are removed along with it.
        main.findViewById(R.id.favoriteDelete).performClick();
        ((CheckBox) dialog().findViewById(R.id.checkboxIsRemoveItems)).setChecked(withVideos);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private Intent played(int row) {
        // Clicks with the row as its position; the player intent must carry the shown list and
        // that position.
        grid().performItemClick(grid().getChildAt(row), row, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void longPressAddsToNewPlaylistOrAllVideos() throws Exception {
        // On a fresh start no playlist exists, so the dialog holds only All videos and New
        // playlist; choice 1 asks MakePlaylistActivity for a name.
        grid().getChildAt(0).performLongClick();
        assertEquals("[All videos, New playlist]", Arrays.toString(shadowOf(dialog()).getItems()));
        shadowOf(dialog()).clickOnItem(1);
        Intent request = shadowOf(main).getNextStartedActivity();
        MakePlaylistActivity make = Robolectric.buildActivity(MakePlaylistActivity.class, request).setup().get();
        // An empty name shows a toast and keeps the screen open.
        make.findViewById(R.id.create).performClick();
        assertEquals(make.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        ((EditText) make.findViewById(R.id.playlist)).setText("Mine");
        make.findViewById(R.id.create).performClick();
        // Robolectric does not deliver activity results by itself, so the result is passed to main
        // here.
        shadowOf(main).receiveResult(request, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        grid().getChildAt(1).performLongClick();
        assertEquals("[All videos, Mine, New playlist]", Arrays.toString(shadowOf(dialog()).getItems()));
        shadowOf(dialog()).clickOnItem(0);
        idle();
        Cursor c = main.getContentResolver().query(MyProvider.FAVORITE_URI, null, null, null, null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("track_name")) + ":" + c.getString(c.getColumnIndex("playlist_name")));
        }
        // b was added to All videos, which stores an empty playlist_name.
        assertEquals("[a:Mine, b:]", rows.toString());
        // The favourite mark shows on b, which was added, and stays hidden on c, which was not.
        assertEquals(View.VISIBLE, grid().getChildAt(1).findViewById(R.id.favorite).getVisibility());
        assertEquals(View.GONE, grid().getChildAt(2).findViewById(R.id.favorite).getVisibility());
    }

    @Test
    public void favoritePageShowsEachEntryAndPlays() throws Exception {
        seed();
        awaitSpinner("[All videos, Mine, Two]");
        assertEquals("[a, b, c]", titles());
        select(1);
        assertEquals("[a, b]", titles());
        Intent intent = played(1);
        // Mine holds two videos and the tap was on the second, so the position is 1 and the list
        // size is 2.
        assertEquals(1, intent.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(2, intent.getParcelableArrayListExtra("EXTRA_VIDEOS").size());
    }

    @Test
    public void removeTakesTheVideoOutOfThePlaylistShownOrOfAll() throws Exception {
        // Adds a to All videos before seeding, so a ends up with two rows: one with no playlist
        // and one in Mine.
        add(0, 0);
        seed();
        select(1);
        // On Mine's page, Remove drops only a's Mine row, and a stays under All videos.
        grid().getChildAt(0).findViewById(R.id.remove).performClick();
        idle();
        assertEquals("[b]", titles());
        select(0);
        assertEquals("[a, b, c]", titles());
        // The map still holds all three track ids, because each video keeps a row.
        assertEquals("[1, 2, 3]", MyApp.getInstance().getFavoriteMap().keySet().toString());
        // Removing a from the All videos view drops its remaining row, and its id leaves the map.
        grid().getChildAt(0).findViewById(R.id.remove).performClick();
        idle();
        assertEquals("[b, c]", titles());
        assertEquals("[2, 3]", MyApp.getInstance().getFavoriteMap().keySet().toString());
    }

    /** Drags by the handle (or, off it, by the title) from the first row to the last. */
    private void drag(boolean byHandle) throws Exception {
        // Opens the reorder dialog, whose list is laid out like the page's.
        main.findViewById(R.id.favoriteDrag).performClick();
        idle();
        ListView list = dialog().findViewById(R.id.grid);
        int last = list.getChildCount() - 1;
        // Press on the first row, move through row 1 to the last row, and release there.
        int[] rows = {0, 1, last, last};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // x near the right edge lands on the drag handle; x = 5 is on the title, where a drag
            // must not reorder.
            int x = byHandle ? list.getWidth() - 5 : 5;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x, list.getChildAt(rows[i]).getTop() + 5, 0));
        }
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> grid() != null && grid().getChildCount() > 1);
    }

    @Test
    public void dragOrderStaysAfterReload() throws Exception {
        seed();
        // The drag by title leaves the order unchanged.
        drag(false);
        assertEquals("[a, b, c]", titles());
        // The drag by handle moves a from first to last: [a, b, c] becomes [b, c, a].
        drag(true);
        assertEquals("[b, c, a]", titles());
        // The page is rebuilt after the dialog closes, so the spinner is looked up again.
        spinner = main.findViewById(R.id.spinnerPlaylist);
        select(1);
        drag(true);
        // Mine keeps its own order, [a, b] becoming [b, a], while All videos stays [b, c, a].
        assertEquals("[b, a]", titles());
        spinner = main.findViewById(R.id.spinnerPlaylist);
        select(0);
        assertEquals("[b, c, a]", titles());
    }

    @Test
    public void renameTellsSameOrEmptyNameAndRenamesOrJoins() throws Exception {
        seed();
        select(1);
        // Renaming to the same name reports that nothing changed.
        rename("Mine");
        assertEquals(main.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        // A blank name is refused with the empty-field toast.
        rename(" ");
        assertEquals(main.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        // The rename keeps Mine's videos under the new name Best.
        rename("Best");
        awaitSpinner("[All videos, Best, Two]");
        assertEquals("[a, b]", titles());
        // Renaming Best to the existing Two joins them, so Two lists a, b and c.
        rename("Two");
        awaitSpinner("[All videos, Two]");
        assertEquals("[a, b, c]", titles());
    }

    @Test
    public void deletePlaylistWithOrWithoutItsVideos() throws Exception {
        seed();
        select(1);
        // Deleting Mine alone drops it from the spinner, and its videos stay under All videos.
        delete(false);
        awaitSpinner("[All videos, Two]");
        assertEquals("[a, b, c]", titles());
        // Position 1 is now Two, holding c; deleting it with its videos leaves [a, b], and c's id
        // leaves the map.
        select(1);
        delete(true);
        awaitSpinner("[All videos]");
        assertEquals("[a, b]", titles());
        assertEquals("[1, 2]", MyApp.getInstance().getFavoriteMap().keySet().toString());
    }

    @Test
    public void leavingAPlaylistClosesItsCursorsAndEndsTheRetries() throws Exception {
        seed();
        select(1);
        // Leaving a playlist must close the cursor its page showed.
        Cursor before = ((CursorAdapter) grid().getAdapter()).getCursor();
        select(0);
        assertTrue(before.isClosed());
        Cursor shown = ((CursorAdapter) grid().getAdapter()).getCursor();
        // The broadcast makes the Favorite page reload before the page is left.
        main.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        idle();
        main.onNavigationDrawerItemSelected(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown.isClosed());
        // A next scheduled time of zero means nothing is left queued on the main looper after
        // three seconds.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void onePlaylistPageListsItAndPlays() throws Exception {
        seed();
        // Builds the page for playlist Two alone from its id and name, in place of the current
        // page.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, Favorite.createInstance("2", "Two")).commitNow();
        Host.idleUntil(() -> grid().getChildCount() == 1);
        assertEquals("[c]", titles());
        assertEquals("c", played(0).<Track>getParcelableArrayListExtra("EXTRA_VIDEOS").get(0).getTitle());
    }

    private ContentValues values(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    private String one(ContentResolver r, Uri uri, String column) {
        Cursor c = r.query(uri, null, null, null, null);
        return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
    }

    @Test
    public void providerAnswersAllAndSingleRowUris() {
        ContentResolver r = main.getContentResolver();
        Uri playlist = r.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "Mine"));
        // A second playlist with the same name is refused, so insert returns null.
        assertNull(r.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "Mine")));
        // The returned row URI addresses the playlist by _id for update, read and delete.
        assertEquals(1, r.update(playlist, values("playlist_name", "Best"), null, null));
        assertEquals("Best", one(r, playlist, "playlist_name"));
        assertEquals(1, r.delete(playlist, null, null));
        assertNull(one(r, MyProvider.PLAYLIST_URI, "playlist_name"));
        // Single rows are read and updated by _id; favourites are deleted by _id, last views by
        // track_id.
        for (Uri table : new Uri[]{MyProvider.FAVORITE_URI, MyProvider.LAST_VIEW_URI}) {
            Uri row = r.insert(table, values("track_id", "7"));
            Uri track = Uri.withAppendedPath(table, "7");
            assertEquals("7", one(r, row, "track_id"));
            assertNull(one(r, track, "track_id"));
            assertEquals(1, r.update(row, values("other", "x"), null, null));
            assertEquals(0, r.update(track, values("other", "y"), null, null));
            assertEquals("x", one(r, table, "other"));
            boolean favorite = table == MyProvider.FAVORITE_URI;
            // Last views are deleted by track_id, matching MyUtils.playVideos, which clears a
            // track's last-view row by appending its id.
            assertEquals(0, r.delete(favorite ? track : row, null, null));
            assertEquals(1, r.delete(favorite ? row : track, null, null));
            assertNull(one(r, table, "track_id"));
        }
    }
}
