package bitmaptarget;

import android.graphics.Bitmap;

/** Receives the bitmap that a {@link nordetor.NordeTor} delivers. */
public interface BitmapTarget {
    void setBitmap(Bitmap bitmap);
}
