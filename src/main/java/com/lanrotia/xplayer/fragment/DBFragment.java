/*
 * Base for cursor-loaded video pages. Subclasses supply the loader and call initVideoList, and the
 * loader callbacks swap each result into the shared adapter. The long-press chooser lists
 * playlists read from MyProvider and stores the pick through MySql. Choosing a new playlist goes
 * through MakePlaylistActivity; the track waits in mTrackToAdd until onActivityResult creates the
 * playlist and adds the track to it.
 */
package com.lanrotia.xplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.MakePlaylistActivity;
import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.adapter.VideoAdapter;
import com.lanrotia.xplayer.db.MyProvider;
import com.lanrotia.xplayer.db.MySql;
import com.lanrotia.xplayer.model.Track;

import java.util.ArrayList;

/**
 * A page whose list (R.id.grid) is filled by a cursor loader. A long press on a row offers to add
 * its video to the favourites.
 */
public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int REQUEST_NEW_PLAYLIST = 1;

    /**
     * Set by initVideoList. It must exist before the first onLoadFinished and before any
     * long-press action, because both use it.
     */
    protected SimpleCursorAdapter adapter;

    private Track mTrackToAdd;

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    protected int getLayout() {
        // sLayout values 1, 2 and 3 pick the three grid layouts; any other value gives the plain
        // list.
        switch (BaseActivity.sLayout) {
            case 1:
                return R.layout.fragment_grid_2;
            case 2:
                return R.layout.fragment_grid_3;
            case 3:
                return R.layout.fragment_grid_4;
            default:
                return R.layout.fragment_list;
        }
    }

    /**
     * Fills the view's list with MediaStore videos; a tap plays the list from that row.
     */
    protected void initVideoList(View rootView) {
        AbsListView grid = rootView.findViewById(R.id.grid);
        String[] from = {MediaStore.Video.VideoColumns.TITLE};
        int[] to = {R.id.title};
        // Starts with no cursor; onLoadFinished swaps in the loaded one.
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, from, to);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the adapter's current cursor, so the played list matches the rows shown.
                playVideos(getActivity(), adapter.getCursor(), i, true);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor, which stays the loader's to manage.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor.
        adapter.swapCursor(null);
    }

    public static Track initVideoTrack(Cursor cursor) {
        Track track = new Track();
        // Needs a cursor on a MediaStore video row with all five columns read here; publishedAt
        // and the thumbnail stay unset.
        track.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
        track.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        track.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
        track.setDuration(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
        track.setType(Track.TYPE_VIDEO);
        return track;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AbsListView grid = view.findViewById(R.id.grid);
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View v, int i, long l) {
                // For a cursor adapter the item is its cursor moved to row i, so readTrack reads
                // that row.
                showAddToFavorite(readTrack((Cursor) adapterView.getItemAtPosition(i)));
                // Consuming the long press keeps a click, and so playback, from following it.
                return true;
            }
        });
    }

    /**
     * Chooser: all videos (no playlist), each playlist, or a new playlist.
     */
    private void showAddToFavorite(final Track track) {
        final ArrayList<String> names = new ArrayList<String>();
        names.add(getString(R.string.all_videos));
        Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                names.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // With playlists A and B, the items are [all videos, A, B, new playlist]. Index 0 adds
        // with an empty name, 1 and 2 add with their names, and 3 opens MakePlaylistActivity.
        names.add(getString(R.string.new_playlist));

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_to_favorite)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == names.size() - 1) {
                            mTrackToAdd = track;
                            startActivityForResult(new Intent(getActivity(), MakePlaylistActivity.class), REQUEST_NEW_PLAYLIST);
                        } else {
                            addToFavorite(track, which == 0 ? "" : names.get(which));
                        }
                    }
                })
                .show();
    }

    private void addToFavorite(Track track, String playlistName) {
        MySql.addFavorite(getActivity(), track, playlistName);
        // Rebinding the rows shows the favourite mark, which VideoAdapter reads from MyApp.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when a track is waiting in mTrackToAdd.
        if (requestCode == REQUEST_NEW_PLAYLIST && resultCode == Activity.RESULT_OK && mTrackToAdd != null) {
            String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
            // The playlist row is created before the favourite that names it.
            MySql.addPlaylist(getActivity(), name);
            addToFavorite(mTrackToAdd, name);
            mTrackToAdd = null;
        }
    }
}
