/*
 * Runs its work on the IntentService worker thread. It reads track_id and type from every
 * favourites row, hands each pair to MyApp and closes the cursor once it has read every row. If
 * the query returns a null cursor, the map is left as it was.
 */
package com.lanrotia.xplayer.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.lanrotia.xplayer.app.MyApp;
import com.lanrotia.xplayer.db.MyProvider;

/**
 * Fills MyApp's in-memory favourites map from the favourites table, then stops.
 */
public class SetupService extends IntentService {

    public SetupService() {
        super("SetupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String[] projection = {"track_id", "type"};
        Cursor cursor = getContentResolver().query(MyProvider.FAVORITE_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is track_id and index 1 is type, in projection order.
                MyApp.getInstance().addToFavoriteMap(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
    }
}
