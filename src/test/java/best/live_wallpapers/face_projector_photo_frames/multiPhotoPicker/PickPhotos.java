/*
 * Provides photo fixtures for picker tests. Each call to add inserts a MediaStore row with a DCIM
 * album folder and a bucket id taken from the album name's hash. It stamps DATE_ADDED from a
 * static counter so each photo is newer than the last, reads back the file path MediaStore chose,
 * and writes a 60 by 40 PNG there. runUntil drives the main looper in 100 ms steps with short real
 * sleeps, so work on other threads can finish and post back.
 */
package best.live_wallpapers.face_projector_photo_frames.multiPhotoPicker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test photos for the picker, grid and effects screens, placed in MediaStore as a camera would. */
public class PickPhotos {
    /**
     * Static and increased on each add, so the order of calls is the order of DATE_ADDED; for
     * example, the first photo gets 1_700_000_000 and the next 1_700_000_001.
     */
    private static long addedAt = 1_700_000_000L;

    /** Adds a solid-colour PNG photo to the album, newer than the ones before, and returns its file path. */
    public static String add(String album, String name, int color) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + album + "/");
        // Equal album names give equal hashes, so photos added to one album share a bucket id.
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(album.hashCode()));
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ContentValues added = new ContentValues();
        added.put(MediaStore.Images.Media.DATE_ADDED, addedAt++);
        // DATE_ADDED is written in a second update, once the row and its uri exist.
        resolver.update(uri, added, null, null);
        String path;
        // The DATA column holds the path MediaStore assigned; the bitmap is written to that path
        // so readers of the row find a real file.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        File file = new File(path);
        // The album folder may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /** Runs the main looper, letting background work finish, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 600 rounds, about 60 seconds of looper time and 12 of real sleep, then
        // throws AssertionError if the condition still fails.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
