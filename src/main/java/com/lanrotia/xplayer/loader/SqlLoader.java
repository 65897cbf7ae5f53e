package com.lanrotia.xplayer.loader;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

public class SqlLoader {

    /**
     * Loads the folder (album) names of all videos. forceLoad delivers them at once, while the
     * page that asked is still there to take them.
     */
    public static Loader<HashSet<String>> initVideosAlbums(final Context context) {
        return new Loader<HashSet<String>>(context) {
            @Override
            protected void onForceLoad() {
                HashSet<String> albums = new HashSet<String>();
                String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        albums.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                deliverResult(albums);
            }
        };
    }
}
