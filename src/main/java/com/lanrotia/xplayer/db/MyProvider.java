/*
 * ContentProvider over one SQLite database with three tables: playlists, favorites and last-view
 * entries. Each is addressed by a content URI under AUTHORITY. Every operation maps the URI
 * through sUriMatcher to a table; for a URI ending in a numeric segment, delete, update and query
 * also narrow the rows by that segment. The work then runs on a database from the AppDB helper
 * made in onCreate. After delete, update and a successful insert, the request URI is notified, and
 * query registers its cursor on its URI, so observers reload. URIs that match no pattern throw
 * IllegalArgumentException.
 */
package com.lanrotia.xplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    //URIs necessary
    public static final String AUTHORITY = "com.lanrotia.xplayer.authorities_my_provider";//Authority name
    /**
     * The root of the table URIs; an inserted row's URI is its table's URI and its _id.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + MyProvider.TABLE_PLAYLIST);
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + MyProvider.TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + MyProvider.TABLE_LAST_VIEW);
    /**
     * Match codes from sUriMatcher: ALL_* for a bare table URI, SINGLE_* for the table plus a
     * numeric segment.
     */
    public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW = 6;
    // SQLite constants
    private static final String _ID = "_id";
    private static final String TRACK_ID = "track_id";
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_PLAYLIST = "table_playlist";
    private static final String TABLE_LAST_VIEW = "table_last_view";
    private static final String TAG = "AppProvider";
    //	URI matcher
    private static final UriMatcher sUriMatcher;

    static {
        // A URI matching no pattern returns NO_MATCH and falls to each switch's default branch.
        // "/#" accepts only digits, so table_favorite/abc does not match.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }

    /**
     * Set in onCreate. The helper opens the database file lazily, on the first getWritableDatabase
     * or getReadableDatabase call, and runs AppDB.onCreate or onUpgrade at that point.
     */
    private AppDB mDatabase;

    @Override
    public String getType(Uri uri) {
        // The dir and item prefixes follow Android's convention for a set of rows and for one row.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case SINGLE_FAVORITE:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            case ALL_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case SINGLE_PLAYLIST:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case ALL_LAST_VIEW:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            case SINGLE_LAST_VIEW:
                return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {

        // The database is opened before the URI is checked, so an unmatched URI still opens it
        // before throwing.
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        String table;
        int rows = -1;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // The segment is ANDed onto the caller's selection. For example, selection "type =
                // ?" on table_favorite/7 becomes "type = ? AND _id = 7", and args still bind only
                // the "?".
                String row_id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + _ID + " = " + row_id;
                } else {
                    selection = _ID + " = " + row_id;
                }
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String id_segment = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + _ID + " = " + id_segment;
                } else {
                    selection = _ID + " = " + id_segment;
                }
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                // For last-view, the segment is matched against track_id, not _id. For example,
                // table_last_view/42 deletes rows whose track_id equals 42.
                String trackId = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + TRACK_ID + " = " + trackId;
                } else {
                    selection = TRACK_ID + " = " + trackId;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        // For a bare table URI with a null selection, SQLiteDatabase.delete removes every row of
        // the table and returns their count.
        rows = db.delete(table, selection, args);
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        // Constructing the helper does not open the database. Returning true reports the provider
        // as loaded.
        mDatabase = new AppDB(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            throw new NullPointerException();
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        long id = -1;
        String table;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            // For a SINGLE_* URI the numeric segment is ignored; the row goes into the table and
            // SQLite assigns its own _id.
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // db.insert returns -1 on failure. For example, a second playlist with an existing
        // playlist_name breaks the UNIQUE constraint, so -1 comes back and null is returned.
        id = db.insert(table, null, values);

        if (id > 0) {
            // The new URI is built from CONTENT_URI, the table name and the rowid, for example
            // .../table_playlist/5, which matches the SINGLE_PLAYLIST pattern. The notification
            // goes to the request URI, not to this one.
            Uri newUrl = ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, table), id);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
            return newUrl;
        } else {
            Log.i(TAG, "NOT INSERTED");
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] arguments, String orderBy) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String table;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // SQLiteQueryBuilder ANDs this appendWhere clause with the caller's selection.
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                // Here, and in update, the last-view segment is compared with _id, while delete
                // compares it with track_id.
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", table);
        if (null != selection && null != arguments) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(arguments));
        }

        queryBuilder.setTables(table);

        SQLiteDatabase DB = mDatabase.getReadableDatabase();
        Cursor cursor = queryBuilder.query(DB, columns, selection, arguments, null, null, orderBy);
        // The cursor watches this URI and its descendants, so a change notified on
        // table_favorite/7 also reaches a cursor from table_favorite.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {

        SQLiteDatabase db = mDatabase.getWritableDatabase();
        String table;
        int rows = -1;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                String row_id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + _ID + " = " + row_id;
                } else {
                    selection = _ID + " = " + row_id;
                }
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String id_segment = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + _ID + " = " + id_segment;
                } else {
                    selection = _ID + " = " + id_segment;
                }
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String _id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND " + _ID + " = " + _id;
                } else {
                    selection = " " + _ID + " = " + _id;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        // Returns the number of rows changed. With a null selection on a bare table URI, every row
        // of the table is updated.
        rows = db.update(table, values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    private static class AppDB extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "db_watch_video";// Database Name
        /**
         * Raising this number makes the helper call onUpgrade the next time the database opens.
         */
        public static final int DATABASE_VERSION = 1;    //Database Version

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // playlist_name is UNIQUE, which is why a repeated name makes insert fail.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "playlist_name VARCHAR UNIQUE);");

            // SQLite fills date_added with CURRENT_TIMESTAMP on insert, in UTC, when no value is
            // given.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "position_video INTEGER DEFAULT 0, position_playlist INTEGER DEFAULT 0, " + "other VARCHAR, "
                    + "playlist_name VARCHAR, " + "type VARCHAR, " + "channel_id VARCHAR, " + "channel_title VARCHAR, "
                    + "track_id VARCHAR, " + "track_name VARCHAR, " + "track_duration VARCHAR, "
                    + "stream VARCHAR, " + "artwork VARCHAR, " + "publishedAt VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "other VARCHAR, " + "track_id VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            // Rerunning onCreate with CREATE TABLE IF NOT EXISTS only adds missing tables;
            // existing tables keep their columns and rows.
            onCreate(db);
        }
    }
}
