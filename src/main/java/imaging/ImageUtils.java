package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import video.SizeCalculator;

/** Scales the slideshow's photos and composes them onto frames of the video size. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** A copy of the photo scaled, with its shape kept, to fit inside width x height. */
    public static Bitmap scaledCopy(Bitmap source, int width, int height) {
        Point size = SizeCalculator.fitSize(source.getWidth(), source.getHeight(), width, height);
        // At least 1 pixel, since createScaledBitmap rejects a zero size that a very thin photo
        // could round to.
        return Bitmap.createScaledBitmap(source, Math.max(1, size.x), Math.max(1, size.y), true);
    }

    /**
     * A width x height frame: the original photo cropped to cover the whole frame (drawn with
     * backgroundAlpha, then darkened by dim, both 0..1) under the scaled photo, centred.
     */
    public static Bitmap composeBackground(Bitmap original, Bitmap scaled, int width, int height, float backgroundAlpha, float dim) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // The frame starts opaque black, so a translucent background lies over black.
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(255 * backgroundAlpha));
        canvas.drawBitmap(original, coverCrop(original.getWidth(), original.getHeight(), width, height), new Rect(0, 0, width, height), paint);
        // The dim overlay: dim 0.5 draws black at alpha 128.
        canvas.drawColor(Color.argb(Math.round(255 * dim), 0, 0, 0));
        // Dividing by 2f keeps the half pixel when the size difference is odd.
        canvas.drawBitmap(scaled, (width - scaled.getWidth()) / 2f, (height - scaled.getHeight()) / 2f, null);
        return frame;
    }

    /** The centred part of a source of the given size that has the shape of width x height. */
    static Rect coverCrop(int sourceWidth, int sourceHeight, int width, int height) {
        // Compares the shapes by cross-multiplying in long, so large sizes cannot overflow int. A
        // 4000x3000 source into 1920x1080 takes the height branch: cropHeight 2250, top 375.
        if ((long) sourceWidth * height > (long) sourceHeight * width) {
            int cropWidth = (int) ((long) sourceHeight * width / height);
            int left = (sourceWidth - cropWidth) / 2;
            return new Rect(left, 0, left + cropWidth, sourceHeight);
        }
        int cropHeight = (int) ((long) sourceWidth * height / width);
        int top = (sourceHeight - cropHeight) / 2;
        return new Rect(0, top, sourceWidth, top + cropHeight);
    }
}
