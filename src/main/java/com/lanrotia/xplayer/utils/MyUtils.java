package com.lanrotia.xplayer.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.MainActivity;
import com.lanrotia.xplayer.db.MyProvider;
import com.lanrotia.xplayer.model.Track;
import com.lanrotia.xplayer.player_video.VideoPlayerActivity;

import java.util.ArrayList;

public class MyUtils {

    /**
     * Global values live in the app's default preferences, beside the settings; page values
     * (spinner positions) in a file of their own.
     */
    private static SharedPreferences getPagePref(Context context) {
        return context.getSharedPreferences("pages", Context.MODE_PRIVATE);
    }

    public static void putGlobalPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getGlobalPrefInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putPrefInt(Context context, String key, int value) {
        getPagePref(context).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return getPagePref(context).getInt(key, defValue);
    }

    public static void playVideo(Activity activity, Track track, boolean isSaveLastView) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        tracks.add(track);
        playVideos(activity, tracks, 0, isSaveLastView);
    }

    /**
     * Opens the built-in player on the list at the position, or an outside viewer for that video
     * when the built-in viewer is off. The video is recorded as last watched when asked.
     */
    public static void playVideos(Activity activity, ArrayList<Track> tracks, int position, boolean isSaveLastView) {
        Track track = tracks.get(position);
        if (isSaveLastView) {
            activity.getContentResolver().delete(Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, track.getId()), null, null);
            ContentValues values = new ContentValues();
            values.put("track_id", track.getId());
            activity.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
        }
        if (BaseActivity.isBUiltInVideoViewer) {
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putParcelableArrayListExtra("EXTRA_VIDEOS", tracks);
            intent.putExtra("EXTRA_POSITION", position);
            activity.startActivity(intent);
        } else {
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(track.getId()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the main screen in a new task and closes every open screen, so each is built again
     * with the current settings.
     */
    public static void restartApplication(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
