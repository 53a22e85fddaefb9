package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the device's media store (authority "media"), which Robolectric does not have.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). A query on
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI indexes the image files found under external storage
 * into an in-memory SQLite table and runs the caller's projection, selection, arguments and sort
 * order on it unchanged; the selection is put in parentheses, as the device's provider does.
 */
public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT,"
                + " datetaken INTEGER, _data TEXT, date_modified INTEGER)");
        index(db, Environment.getExternalStorageDirectory());
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static void index(SQLiteDatabase db, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(db, file);
            } else if (file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                ContentValues values = new ContentValues();
                values.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                values.put("bucket_display_name", folder.getName());
                values.put("datetaken", file.lastModified());
                values.put("_data", file.getAbsolutePath());
                values.put("date_modified", file.lastModified() / 1000);
                db.insert("images", null, values);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
