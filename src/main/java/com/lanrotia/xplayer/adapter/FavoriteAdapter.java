package com.lanrotia.xplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.app.MyApp;
import com.lanrotia.xplayer.db.MySql;
import com.lanrotia.xplayer.model.Track;

/**
 * Favourites rows with a control that takes the video out of the playlist shown. The cursor is
 * queried again whenever the favourites change, so the list follows.
 */
public class FavoriteAdapter extends SimpleCursorAdapter {

    private final String mPlaylistName;

    public FavoriteAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String playlistName) {
        super(context, layout, c, from, to, FLAG_AUTO_REQUERY);
        mPlaylistName = playlistName;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        final Track track = MySql.initTrack(cursor);
        MyApp.getInstance().getMyImageUtil().displayVideoThumbnail(track.getPath(), view.findViewById(R.id.thumbnail));
        View remove = view.findViewById(R.id.remove);
        remove.setVisibility(View.VISIBLE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySql.removeFavorite(context, track.getId(), mPlaylistName);
            }
        });
    }
}
