/*
 * Shows the favourite rows of one playlist in a grid, fed by a loader whose query on the
 * favourites provider matches the playlist name passed in through createInstance. createInstance
 * stores the id and name as arguments and onCreate reads them back. onCreateView builds the grid
 * and starts the loader under a fresh id, which onDestroyView later destroys. Tapping a row turns
 * the cursor row into a Track and plays it only when it is a video, while initTracks separately
 * copies the rows of a given cursor into Track objects and closes it.
 */
package com.lanrotia.xplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.adapter.FavoriteAdapter;
import com.lanrotia.xplayer.db.MyProvider;
import com.lanrotia.xplayer.db.MySql;
import com.lanrotia.xplayer.model.Track;
import com.lanrotia.xplayer.utils.MyUtils;

import java.util.ArrayList;

public class Favorite extends DBFragment {

    protected AbsListView grid;

    private int mLoaderId;

    private String mPlaylistId;
    private String mPlaylistName;

    /**
     * Shared by every instance: each call to getLoaderId hands out the current value and bumps it,
     * so two live views do not take the same loader id.
     */
    protected static int LOADER_ID = "Favorite".hashCode();

    /**
     * The keys must match the ones onCreate reads; the name, not the id, is what the query and the
     * adapter use.
     */
    public static Favorite createInstance(String playlistId, String playlistName) {
        Favorite videos = new Favorite();
        Bundle args = new Bundle();
        args.putString("EXTRA_PLAYLIST_ID", playlistId);
        args.putString("EXTRA_PLAYLIST_NAME", playlistName);
        videos.setArguments(args);
        return videos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, as with a fragment built by the plain constructor, both fields stay
        // null.
        Bundle arg = getArguments();
        if (arg != null) {
            mPlaylistId = arg.getString("EXTRA_PLAYLIST_ID");
            mPlaylistName = arg.getString("EXTRA_PLAYLIST_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = rootView.findViewById(R.id.grid);

        initList();

        return rootView;
    }

    /**
     * Walks the cursor from its first row to its last, copying seven columns into one Track per
     * row; a null or empty cursor gives an empty list. A non-null cursor is closed before
     * returning, so callers must not read it afterwards.
     */
    protected ArrayList<Track> initTracks(Cursor cursor) {
        ArrayList<Track> listTracks = new ArrayList<Track>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Track trackData = new Track();

                String id = cursor.getString(cursor.getColumnIndex("track_id"));
                String name = cursor.getString(cursor.getColumnIndex("track_name"));
                String stream = cursor.getString(cursor.getColumnIndex("stream"));
                String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
                String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
                String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
                String type = cursor.getString(cursor.getColumnIndex("type"));

                trackData.setId(id);
                trackData.setTitle(name);
                trackData.setPath(stream);
                trackData.setType(type);
                trackData.setThumbnailURL(artwork);
                trackData.setDuration(duration);
                trackData.setPublisgedAt(publishedAt);

                listTracks.add(trackData);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return listTracks;
    }

    protected void initList() {
        String[] from = {"track_name"};
        int[] to = {R.id.title};

        // The adapter starts without a cursor, so the grid shows nothing until rows are supplied.
        adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, null, from, to, mPlaylistName);
        grid.setAdapter(adapter);

        // The id is new on every call, so it is kept in mLoaderId for onDestroyView to destroy
        // this same loader.
        getActivity().getLoaderManager().restartLoader(mLoaderId = getLoaderId(), null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);
                // Only video tracks start playback; a tap on any other type does nothing.
                Track track = MySql.initTrack(cursor);
                if (track.isVideo()) {
                    MyUtils.playVideo(getActivity(), track, true);
                }
            }
        });
    }

    /**
     * Post-increment: the first call returns the starting hash value and leaves the counter one
     * higher, so the next call returns that plus one; at Integer.MAX_VALUE the counter wraps to
     * Integer.MIN_VALUE.
     */
    protected int getLoaderId() {
        return LOADER_ID++;
    }

    @Override
    public void onDestroyView() {
        // Uses the id stored by initList; LOADER_ID is already one ahead of it, so destroying by
        // LOADER_ID would miss the live loader.
        getActivity().getLoaderManager().destroyLoader(mLoaderId);
        super.onDestroyView();
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Rows are matched by playlist name through a bound ? argument; projection and sort order
        // are null, so all columns come back in the provider's default order.
        String[] selectionArgs = {mPlaylistName};

        return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, "playlist_name = ?", selectionArgs, null);
    }
}
