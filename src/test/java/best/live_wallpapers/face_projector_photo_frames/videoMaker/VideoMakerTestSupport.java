/*
 * Helpers shared by the video-making tests. They seed the application's photo list with
 * solid-colour PNGs, make every MediaPlayer report a fixed duration while recording each player
 * created, and run the main looper or a view's drawing until a condition holds. AudioStore serves
 * a fixed list of audio rows as a content provider. createdPlayers and AudioStore.rows are static
 * and persist across tests, so playableMedia clears the player list and callers clear the rows
 * before registering the provider.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.PhotoItem;

/** What the video-making tests share: photos as the grid hands them, playable media, a media store. */
public final class VideoMakerTestSupport {
    /** Each MediaPlayer the app creates, in order. */
    public static final List<ShadowMediaPlayer> createdPlayers = new ArrayList<>();

    private VideoMakerTestSupport() {
    }

    /** Writes PNG photos and hands them to the application as the reorder grid does. */
    public static void addPhotos(Context context, int count) throws IOException {
        MyApplication app = MyApplication.getInstance();
        // Clearing first makes the photo count exact even when an earlier test left photos in the
        // application singleton.
        app.clearPhotos();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < count; i++) {
            // Files are named photo0.png, photo1.png and so on in the files dir, so a later call
            // overwrites the same names.
            File file = new File(context.getFilesDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            // Colours cycle through five values, so photo 5 is red again like photo 0.
            bitmap.eraseColor(colours[i % colours.length]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PhotoItem item = new PhotoItem();
            item.setImagePath(file.getAbsolutePath());
            app.addPhoto(item);
        }
    }

    /** Every audio file plays for 3 s; the players the app creates are recorded. */
    public static void playableMedia() {
        createdPlayers.clear();
        // Every data source reports a 3000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The listener runs as each MediaPlayer is constructed, so list order is creation order.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> createdPlayers.add(shadow));
    }

    public static ShadowMediaPlayer lastPlayer() {
        // Throws IndexOutOfBoundsException if no player was created since playableMedia.
        return createdPlayers.get(createdPlayers.size() - 1);
    }

    public static DataSource lastPlayerSource() {
        return lastPlayer().getDataSource();
    }

    /** Runs the main looper, letting background tasks work, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        // At most 300 rounds, each advancing looper time by 100 ms and sleeping 10 ms of real
        // time. The sleep lets background threads run, and the idle runs what they post back. That
        // caps the wait at 30 s of looper time and at least 3 s of wall time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more after the loop, so work done in the last round still
        // counts before failing.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Draws the view the way the display does, frame by frame, until the condition holds. */
    public static void drawUntil(View view, BooleanSupplier condition) {
        // A 400x400 off-screen canvas is enough to make draw() run the view's onDraw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Up to 2000 draw-then-idle rounds. idle() runs only tasks already due and advances no
        // time, so progress must come from the draws or from work posted to run at once.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The device's media store for audio: the rows the tests add. */
    public static class AudioStore extends ContentProvider {
        /**
         * Rows are static so the provider instance Robolectric creates sees what a test added.
         * Each row must hold five values in the order of query's columns.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns are _ID, TITLE, DATA, DISPLAY_NAME, DURATION. The uri, selection and sort
            // arguments are ignored, so every query returns all rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type and write methods do no work; they return null or zero rows.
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
}
