/*
 * An in-process content provider that serves the media store authority in tests from one in-memory
 * SQLite table. install registers it, and addPhoto writes real PNG files and inserts their rows.
 * GalleryActivity then reads those rows through ordinary content resolver queries. idleUntil and
 * pickFirstPhoto drive the main looper while other threads load, so tests can run the gallery and
 * collect its result.
 */
package best.live_wallpapers.face_projector_photo_frames.custom_gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import best.live_wallpapers.face_projector_photo_frames.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The media store for the frames tests: one image table in SQLite. Like the device's media store
 * it files each image under the folder that holds it (bucket_id, bucket_display_name).
 */
public class FramesMediaStoreProvider extends ContentProvider {
    /**
     * In-memory database made in onCreate; it lasts as long as this provider instance.
     */
    private SQLiteDatabase db;
    /** Every cursor handed out, so a test can see that each was closed. */
    public static final List<Cursor> cursors = new ArrayList<>();

    /** Registers the provider for the "media" authority. */
    public static void install() {
        // Cursors from an earlier test are forgotten before the provider is registered again.
        cursors.clear();
        Robolectric.setupContentProvider(FramesMediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a solid PNG into DCIM/folder and puts it in the media store; returns its path. */
    public static String addPhoto(String folder, String name, int color, long taken) throws IOException {
        // Each folder under DCIM becomes its own bucket on insert.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // 120 by 90 pixels filled with one colour and written at full PNG quality.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, so taken = 5500 stores
        // date_added = 5.
        values.put(MediaStore.Images.Media.DATE_ADDED, taken / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    public static String addPhoto(String folder, String name) throws IOException {
        // Magenta, taken at the current time.
        return addPhoto(folder, name, Color.MAGENTA, System.currentTimeMillis());
    }

    /** Runs the main looper until the condition holds, while worker threads finish their part. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; the condition is tested first, so one that already holds returns
        // without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeps before each idle so other threads can post their results to the looper.
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the gallery started with this intent and taps its first photo; returns the finished gallery. */
    public static GalleryActivity pickFirstPhoto(Intent intent) throws InterruptedException {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView photos = gallery.findViewById(R.id.gridGallery);
        // Waits until the photo list has loaded, then taps position 0 with a null view through the
        // grid's item click listener.
        idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() > 0);
        photos.performItemClick(null, 0, 0);
        // The gallery finishes once it has set its result.
        idleUntil(gallery::isFinishing);
        return gallery;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " datetaken INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File parent = new File(values.getAsString(MediaStore.Images.Media.DATA)).getParentFile();
        // The bucket id is the hash of the lower-cased folder path, stored as text, and the name
        // is the folder's last segment. Two photos in DCIM/Camera therefore share one bucket named
        // Camera.
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, parent.getName());
        // The SQLite row id is appended to the uri; a failed insert gives -1.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri is ignored, so every uri queries the one images table, with no grouping.
        Cursor cursor = db.query("images", projection, selection, args, null, null, order);
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Like query, delete and update ignore the uri.
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // The same type for every uri.
        return "image/*";
    }
}
