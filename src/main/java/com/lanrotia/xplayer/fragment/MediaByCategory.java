/*
 * Loads MediaStore videos through a CursorLoader, filtered by folder name unless the name is the
 * all string, and sorted by the order chosen in MainVideos.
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

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.R;

/**
 * The videos of one folder, or of all folders, in BaseActivity.sSortOrder's order.
 */
public class MediaByCategory extends DBFragment {

    /**
     * Indexed by BaseActivity.sSortOrder: 0 is title A to Z, 1 newest added, 2 largest, 3 longest.
     * For example, 2 sorts by size, descending.
     */
    private static final String[] SORT_ORDERS = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED + " DESC",
            MediaStore.Video.Media.SIZE + " DESC", MediaStore.Video.Media.DURATION + " DESC"};

    protected static int LOADER_ID = "MediaByCategory".hashCode();

    public static MediaByCategory newInstance(String name) {
        MediaByCategory fragment = new MediaByCategory();
        Bundle args = new Bundle();
        args.putString("EXTRA_CATEGORY", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        initVideoList(rootView);
        // restartLoader, not initLoader, so a fresh loader runs with this instance's folder and
        // the current sort order instead of reusing an old loader under the same id.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        return rootView;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String name = getArguments().getString("EXTRA_CATEGORY");
        String selection = null;
        String[] selectionArgs = null;
        // A name equal to R.string.all leaves the selection null, so videos from every folder are
        // returned.
        if (!getString(R.string.all).equals(name)) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{name};
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
                SORT_ORDERS[BaseActivity.sSortOrder]);
    }
}
