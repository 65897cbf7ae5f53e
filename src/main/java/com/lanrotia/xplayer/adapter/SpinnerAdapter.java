/*
 * An array-backed spinner adapter that puts a left icon, chosen by the page type, on the closed
 * spinner's text.
 */
package com.lanrotia.xplayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrotia.xplayer.R;

/**
 * A page's spinner; the page type picks the icon beside the selected text.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public enum PageType {
        VIDEOS, FOLDERS, FAVORITE
    }

    private final PageType mType;

    public SpinnerAdapter(Context context, String[] objects, PageType type) {
        super(context, android.R.layout.simple_spinner_item, objects);
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        int icon;
        // VIDEOS has no case of its own, so it takes the default sort icon.
        switch (mType) {
            case FOLDERS:
                icon = R.drawable.ic_folder;
                break;
            case FAVORITE:
                icon = R.drawable.ic_favorite;
                break;
            default:
                icon = R.drawable.ic_sort;
                break;
        }
        // The icon is set on every call because convertView may be recycled. Only getView is
        // overridden, so drop-down rows show no icon.
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        return view;
    }
}
