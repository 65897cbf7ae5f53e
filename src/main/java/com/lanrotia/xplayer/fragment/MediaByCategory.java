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

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.adapter.VideoAdapter;

/**
 * The videos of one folder, or of all folders, in BaseActivity.sSortOrder's order.
 */
public class MediaByCategory extends DBFragment {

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
        AbsListView grid = (AbsListView) rootView.findViewById(R.id.grid);

        String[] from = {MediaStore.Video.VideoColumns.TITLE};
        int[] to = {R.id.title};
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, from, to);
        grid.setAdapter(adapter);
        getActivity().getLoaderManager().restartLoader(LOADER_ID++, null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                playVideos(getActivity(), adapter.getCursor(), i, true);
            }
        });
        return rootView;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String name = getArguments().getString("EXTRA_CATEGORY");
        String selection = null;
        String[] selectionArgs = null;
        if (!getString(R.string.all).equals(name)) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{name};
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
                SORT_ORDERS[BaseActivity.sSortOrder]);
    }
}
