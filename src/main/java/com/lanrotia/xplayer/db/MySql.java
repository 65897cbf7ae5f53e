/*
 * Static helpers that turn Track objects into favourites and playlist rows and back, all through
 * content-resolver calls on MyProvider's two URIs. Adding and removing favourites also keeps
 * MyApp's in-memory favourites map in step, and VideoAdapter reads that map for its mark. Each
 * favourite row carries the playlist name it was added under.
 */
package com.lanrotia.xplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.lanrotia.xplayer.app.MyApp;
import com.lanrotia.xplayer.model.Track;

import java.util.LinkedList;

/**
 * Favourites and playlists, read and written through MyProvider.
 */
public class MySql {

    /**
     * The playlist name that MainFavorite gives for its "all videos" entry.
     */
    private static final String ALL_VIDEOS = "---video---";

    /**
     * The cursor must sit on a favourites row that holds all seven columns read here.
     * BaseFragment.readTrack picks this reader when a track_id column exists.
     */
    public static Track initTrack(Cursor cursor) {
        Track track = new Track();
        track.setId(cursor.getString(cursor.getColumnIndex("track_id")));
        track.setTitle(cursor.getString(cursor.getColumnIndex("track_name")));
        track.setPath(cursor.getString(cursor.getColumnIndex("stream")));
        track.setThumbnailURL(cursor.getString(cursor.getColumnIndex("artwork")));
        track.setDuration(cursor.getString(cursor.getColumnIndex("track_duration")));
        track.setPublisgedAt(cursor.getString(cursor.getColumnIndex("publishedAt")));
        track.setType(cursor.getString(cursor.getColumnIndex("type")));
        return track;
    }

    public static void addPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", name);
        context.getContentResolver().insert(MyProvider.PLAYLIST_URI, values);
    }

    /**
     * Each call inserts one row for this video and playlist, so the same video under two playlists
     * has two rows. The map entry lets lists mark the video at once.
     */
    public static void addFavorite(Context context, Track track, String playlistName) {
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("track_name", track.getTitle());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("track_duration", track.getDuration());
        values.put("publishedAt", track.getPublishedAt());
        values.put("type", track.getType());
        values.put("playlist_name", playlistName);
        context.getContentResolver().insert(MyProvider.FAVORITE_URI, values);
        MyApp.getInstance().addToFavoriteMap(track);
    }

    /**
     * Takes the video out of the playlist, or out of every favourite when the name is empty. It
     * leaves the favourites map when no row of it is left.
     */
    public static void removeFavorite(Context context, String trackId, String playlistName) {
        ContentResolver resolver = context.getContentResolver();
        if (playlistName == null || playlistName.isEmpty()) {
            resolver.delete(MyProvider.FAVORITE_URI, "track_id = ?", new String[]{trackId});
        } else {
            resolver.delete(MyProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?", new String[]{trackId, playlistName});
        }
        // This query runs after the delete. For example, a video under playlist A and under all
        // videos still has one row after it is removed from A, so it stays in the map.
        Cursor cursor = resolver.query(MyProvider.FAVORITE_URI, null, "track_id = ?", new String[]{trackId}, null);
        if (cursor != null && cursor.getCount() == 0) {
            MyApp.getInstance().removeFromFavoriteMap(trackId);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void renamePlaylist(Context context, String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", newName);
        String[] args = {oldName};
        ContentResolver resolver = context.getContentResolver();
        // Favourite rows are moved first, so whether the playlist row is then renamed or, on a
        // name clash, deleted, the videos end up under the new name.
        resolver.update(MyProvider.FAVORITE_URI, values, "playlist_name = ?", args);
        try {
            resolver.update(MyProvider.PLAYLIST_URI, values, "playlist_name = ?", args);
        } catch (SQLiteConstraintException e) {
            // Another playlist has the name already: it takes the videos in.
            resolver.delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", args);
        }
    }

    public static boolean removePlaylist(Context context, String name) {
        // Each video goes through removeFavorite so the map is updated per video. The playlist row
        // is removed afterwards, and the result says whether that row existed.
        Cursor cursor = context.getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{"track_id"}, "playlist_name = ?", new String[]{name}, null);
        while (cursor.moveToNext()) {
            removeFavorite(context, cursor.getString(0), name);
        }
        cursor.close();
        return removePlaylistWithoutElements(context, name);
    }

    /**
     * Removes the playlist row; its videos stay favourites, under all videos.
     */
    public static boolean removePlaylistWithoutElements(Context context, String name) {
        // delete returns the number of rows removed, so true means at least one playlist row
        // matched.
        return context.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", new String[]{name}) > 0;
    }

    /**
     * Writes each row's index in the list into its position in all videos or in the playlist.
     */
    public static void setNewPosition(Context context, LinkedList<String> ids, String name) {
        // Only the ALL_VIDEOS name writes position_video; any other name writes position_playlist.
        String column = ALL_VIDEOS.equals(name) ? "position_video" : "position_playlist";
        int position = 0;
        for (String id : ids) {
            ContentValues values = new ContentValues();
            values.put(column, position++);
            // One update runs per id, matched on _id: ids [7, 3, 9] give row 7 position 0, row 3
            // position 1 and row 9 position 2.
            context.getContentResolver().update(MyProvider.FAVORITE_URI, values, "_id = ?", new String[]{id});
        }
    }
}
