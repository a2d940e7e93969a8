package best.live_wallpapers.face_projector_photo_frames;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ads.AdConfigManager;

/**
 * Shared state of the screens and the storage, network and device helpers they use. Saved
 * frames go to Pictures/ProjectorPhotoFrames and videos to Movies/ProjectorPhotoFrames, the two
 * folders the Creations tabs list.
 */
public class AppStorage {

    /**
     * Process-wide state, shared by every screen and reset when the process starts again.
     */
    public static int selectionMode;
    public static boolean imagesLoading = false;
    public static boolean ready = false;
    /**
     * Resolved once, when the class loads; the folder is not created here.
     */
    public static File videoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ProjectorPhotoFrames");

    /**
     * Writes the bitmap as a PNG into Pictures/ProjectorPhotoFrames and returns the file's
     * absolute path, or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ProjectorPhotoFrames");
        // exists() comes first, because mkdirs() also returns false for a folder that is already
        // there.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // The name comes from the current millisecond, so two saves in the same millisecond write
        // one file.
        File file = new File(folder, "Frame_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The scan lets the media store and gallery see the file; it runs in the background with
        // no callback.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    /** Deletes everything inside the directory and keeps the directory itself. */
    public static void clearDirectory(File directory) {
        // listFiles gives null for a non-directory or on an I/O error; then nothing is deleted.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean delete(File file) {
        // Children go first, since only an empty directory can be deleted.
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        // True only if this file itself went; a child left behind keeps its directory too.
        return file.delete();
    }

    /** The MediaStore uri of the file at this path, or null when the media store does not know it. */
    public static Uri getMediaUri(Context context, String path) {
        // The path must equal the stored DATA column exactly; only the first match is used.
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        }
        return null;
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return hasNetwork(context);
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screens both count as tablets.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Ads are shown only while the ads switch is on and a network is there to load them. */
    public static boolean shouldShowAds(Context context) {
        // The switch is read first, so the network is not checked while ads are off.
        return AdConfigManager.getInstance(context).isEnabled() && hasNetwork(context);
    }
}
