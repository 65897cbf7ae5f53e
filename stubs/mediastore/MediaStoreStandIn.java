// A stand-in for the device's MediaStore video index, used because Robolectric has no MediaStore
// provider and no package registry here serves one. Not in the manifest: register it with
// Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"), then call scan(folder).
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "video";
    private static final String[] EXTENSIONS = {
            "mp4", "mkv", "avi", "3gp", "webm", "mov", "flv", "wmv", "m4v"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_data TEXT, "
                + "title TEXT, "
                + "_display_name TEXT, "
                + "bucket_display_name TEXT, "
                + "_size INTEGER, "
                + "date_added INTEGER, "
                + "duration INTEGER, "
                + "mime_type TEXT)");
        return true;
    }

    /** Indexes every video file under folder, recursively, adding to what is already indexed. */
    public void scan(File folder) {
        scanFolder(folder);
        getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    private void scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file);
            } else {
                String extension = extensionOf(file.getName());
                if (isVideo(extension)) {
                    addVideo(file, extension);
                }
            }
        }
    }

    private void addVideo(File file, String extension) {
        String name = file.getName();
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_display_name", name);
        values.put("bucket_display_name", parent == null ? null : parent.getName());
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        // Duration is always null in this stub, whereas the device's MediaStore reads it from the
        // file's metadata.
        values.putNull("duration");
        values.put("mime_type", "video/" + extension);
        db.insert(TABLE, null, values);
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    private static boolean isVideo(String extension) {
        return Arrays.asList(EXTENSIONS).contains(extension);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives a null type in this stub, unlike MediaStore, which reports the MIME type
        // of an item or directory.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting always throws in this stub, whereas MediaStore accepts new media rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
