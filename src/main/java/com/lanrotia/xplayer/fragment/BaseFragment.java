/*
 * Shared base for pages. It swaps a whole page into the activity's R.id.container or a nested page
 * into this fragment's R.id.subPage, and it turns a cursor into the track list handed to
 * MyUtils.playVideos.
 */
package com.lanrotia.xplayer.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.db.MySql;
import com.lanrotia.xplayer.model.Track;
import com.lanrotia.xplayer.utils.MyUtils;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

    protected void changePage(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    protected void changeSubPage(Fragment fragment) {
        // The child fragment manager ties the sub-page to this fragment's lifecycle.
        getChildFragmentManager().beginTransaction().replace(R.id.subPage, fragment).commit();
    }

    /**
     * Plays the row at the position, with every row of the cursor as the list.
     */
    protected void playVideos(Activity activity, Cursor cursor, int position, boolean isSaveLastView) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        // The cursor is walked from its first row and left after its last. An empty cursor gives
        // an empty list.
        if (cursor.moveToFirst()) {
            do {
                tracks.add(readTrack(cursor));
            } while (cursor.moveToNext());
        }
        MyUtils.playVideos(activity, tracks, position, isSaveLastView);
    }

    protected void playVideosDB(Activity activity, Cursor cursor, int position, boolean isSaveLastView) {
        playVideos(activity, cursor, position, isSaveLastView);
    }

    /**
     * Favourites rows are read as such; the other lists are MediaStore rows.
     */
    protected static Track readTrack(Cursor cursor) {
        return cursor.getColumnIndex("track_id") >= 0 ? MySql.initTrack(cursor) : DBFragment.initVideoTrack(cursor);
    }
}
