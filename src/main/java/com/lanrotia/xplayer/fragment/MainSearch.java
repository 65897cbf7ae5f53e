/*
 * Each edit of the search field restarts the loader, whose query reads the field's current text.
 * The grid layout is added inside the search layout and wired up by initVideoList.
 */
package com.lanrotia.xplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrotia.xplayer.R;

/**
 * The videos whose title holds the typed text; none while the field is empty.
 */
public class MainSearch extends DBFragment {

    /**
     * Loaders are keyed by this id in the activity's loader manager.
     */
    protected static int LOADER_ID = "MainSearch".hashCode();

    private EditText mSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search, container, false);
        // The list layout is added under the search layout's root, which then supplies the
        // R.id.grid that initVideoList needs.
        inflater.inflate(getLayout(), rootView, true);
        mSearch = rootView.findViewById(R.id.search);
        initVideoList(rootView);

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    getActivity().getLoaderManager().destroyLoader(LOADER_ID);
                    // Clearing the adapter's cursor empties the list at once.
                    adapter.swapCursor(null);
                } else {
                    // restartLoader drops any query still running, so only results for the latest
                    // text are delivered.
                    getActivity().getLoaderManager().restartLoader(LOADER_ID, null, MainSearch.this);
                }
            }
        });
        return rootView;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // The typed text is matched as it is: LIKE's wildcards in it are escaped.
        String text = mSearch.getText().toString().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        String[] selectionArgs = {"%" + text + "%"};
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.TITLE + " LIKE ? ESCAPE '\\'", selectionArgs, MediaStore.Video.Media.TITLE);
    }
}
