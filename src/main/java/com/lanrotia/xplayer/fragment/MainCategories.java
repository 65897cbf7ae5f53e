/*
 * Offers a spinner of album names loaded in the background by an SqlLoader, and opens a
 * MediaByCategory sub-page for whichever entry is picked. onCreateView starts the loader, and
 * onLoadFinished fills the spinner with an "all" entry followed by the names. The selection
 * listener swaps the sub-page and saves the position to preferences, and that saved position is
 * applied again each time the spinner is filled.
 */
package com.lanrotia.xplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.adapter.SpinnerAdapter;
import com.lanrotia.xplayer.loader.SqlLoader;
import com.lanrotia.xplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MainCategories extends BaseFragment {

    /**
     * Preference key for the last chosen spinner index, read back in initSpinner.
     */
    private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";

    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;

    /**
     * Holds the last non-null set delivered by the loader.
     */
    private HashSet<String> listAlbums = new HashSet<String>();

    /**
     * One fixed id for all instances, unlike the counting ids of the list fragments.
     */
    private static final int LOADER_INIT_ID = "MainCategories".hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);

        mSpinner = rootView.findViewById(R.id.spinner);

        // initLoader hands back an existing loader with this id if there is one; forceLoad then
        // starts a fresh load in either case, so the names are read again each time the view is
        // created. The saved state bundle goes in as the loader args.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The loader belongs to the activity, so it is destroyed with this view, which created it.
        getActivity().getLoaderManager().destroyLoader(LOADER_INIT_ID);
        super.onDestroyView();
    }

    private void initSpinner(HashSet<String> listAlbums) {

        ArrayList<String> names = new ArrayList<String>();

        // Index 0 is always the "all" entry; the loaded names follow the set's iteration order,
        // which is not sorted and can differ between loads.
        names.add(getString(R.string.all));
        for (String name : listAlbums) {
            names.add(name);
        }

        String[] spinnerArr = names.toArray(new String[0]);
        mAdapter = new SpinnerAdapter(getActivity(), spinnerArr, SpinnerAdapter.PageType.FOLDERS);
        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String name = (String) adapterView.getItemAtPosition(i);

                // Position 0 passes the localized "all" label as the name, just like any other
                // entry.
                changeSubPage(MediaByCategory.newInstance(name));

                // Saved after the sub-page change so the next fill of the spinner reopens this
                // entry.
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A saved index beyond the current list, e.g. 5 when there are only "all" plus two names
        // (count 3), falls back to 0; the listener set above then opens the page for the chosen
        // entry.
        int pos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
        if (pos < mAdapter.getCount()) {
            mSpinner.setSelection(pos);
        } else {
            mSpinner.setSelection(0);
        }
    }

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> data) {
            // A null result leaves the spinner and listAlbums as they were.
            if (data != null) {
                listAlbums = data;
                initSpinner(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {

        }
    };
}
