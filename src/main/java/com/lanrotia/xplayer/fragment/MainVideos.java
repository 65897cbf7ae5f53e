/*
 * All-videos page. The spinner's choice is kept in BaseActivity.sSortOrder and in the preferences,
 * and each choice swaps in a new MediaByCategory for all folders, which reads that order when it
 * loads.
 */
package com.lanrotia.xplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.adapter.SpinnerAdapter;
import com.lanrotia.xplayer.model.Constant;
import com.lanrotia.xplayer.utils.MyUtils;

/**
 * All videos, in the sort order picked in the spinner.
 */
public class MainVideos extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);

        Spinner spinner = rootView.findViewById(R.id.spinner);
        // The sort_orders strings must follow the order of MediaByCategory.SORT_ORDERS, because
        // the picked index is used there.
        ArrayAdapter<String> adapter = new SpinnerAdapter(getActivity(), getResources().getStringArray(R.array.sort_orders), SpinnerAdapter.PageType.VIDEOS);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner also reports its first selection, so the listener loads the list on first
        // show.
        spinner.setSelection(BaseActivity.sSortOrder);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                BaseActivity.sSortOrder = i;
                // The static field is what MediaByCategory reads; the preference stores the same
                // index as well.
                MyUtils.putGlobalPrefInt(getActivity(), Constant.PREF_SEARCH_ORDERS, i);
                changeSubPage(MediaByCategory.newInstance(getString(R.string.all)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }
}
