/*
 * Binds MediaStore video rows. The adapter maps the title column, and bindView then adds the
 * folder name, a thumbnail found by file path, and a favourite mark.
 */
package com.lanrotia.xplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.app.MyApp;
import com.lanrotia.xplayer.fragment.DBFragment;
import com.lanrotia.xplayer.model.Track;

/**
 * MediaStore video rows: title, folder, thumbnail, and a mark on favourites.
 */
public class VideoAdapter extends SimpleCursorAdapter {

    public VideoAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        // Uses no flags: the cursor starts null and is supplied later through swapCursor.
        super(context, layout, c, from, to, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        Track track = DBFragment.initVideoTrack(cursor);
        ((TextView) view.findViewById(R.id.titlePublishedAt)).setText(track.getName());
        MyApp.getInstance().getMyImageUtil().displayVideoThumbnail(track.getPath(), view.findViewById(R.id.thumbnail));
        // This is checked on each bind, so calling notifyDataSetChanged after adding a favourite
        // shows the mark.
        view.findViewById(R.id.favorite).setVisibility(MyApp.getInstance().isFavorite(track) ? View.VISIBLE : View.GONE);
    }
}
