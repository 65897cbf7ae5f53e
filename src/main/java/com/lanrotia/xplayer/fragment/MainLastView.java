/*
 * Lists recently viewed videos by reading their ids from the app's last-view table and asking the
 * system video store for exactly those rows. initList sets up an empty adapter and restarts the
 * loader under a new id. getCursorLoader builds the id filter for that loader. Tapping a row hands
 * its cursor and position to playVideos.
 */
package com.lanrotia.xplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.adapter.VideoAdapter;
import com.lanrotia.xplayer.db.MyProvider;

public class MainLastView extends DBFragment {

    protected AbsListView grid;

    private int mLoaderId;

    /**
     * Shared counter; each view creation takes the current value and bumps it.
     */
    protected static int LOADER_ID = "MainLastView".hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = rootView.findViewById(R.id.grid);

        initList();

        return rootView;
    }

    protected void initList() {
        String[] from = {MediaStore.Video.VideoColumns.TITLE};
        int[] to = {R.id.title};

        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, from, to);
        grid.setAdapter(adapter);
        // The id is kept in mLoaderId so onDestroyView destroys this very loader.
        getActivity().getLoaderManager().restartLoader(mLoaderId = getLoaderId(), null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);
                playVideos(getActivity(), cursor, i, false);
            }
        });

    }

    protected int getLoaderId() {
        return LOADER_ID++;
    }

    @Override
    public void onDestroyView() {
        getActivity().getLoaderManager().destroyLoader(mLoaderId);
        super.onDestroyView();
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // The id list is built synchronously before the loader exists, so its filter holds the
        // history as it stood at that moment.
        StringBuilder sb = new StringBuilder();

        // Collect the ids of recently viewed videos, newest first
        Cursor cursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, "date_added DESC");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id_last_item = cursor.getString(cursor.getColumnIndex("track_id"));
                sb.append(id_last_item);
                // No comma after the last id: ids 12 and 7 give "12,7".
                if (!cursor.isLast()) {
                    sb.append(",");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // With ids 12 and 7 this reads "_id IN (12,7)"; with no history it becomes "_id IN ()".
        // The sort order is null, so rows come back in the store's default order, not newest
        // first.
        String selection = MediaStore.Video.Media._ID + " IN (" + sb.toString() + ")";

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
    }
}
