/*
 * Declares a string-keyed bitmap store that can add, fetch and remove entries and list its keys.
 */
package image.cache;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {
    public Collection<String> keys();
    public boolean put(String key, Bitmap bitmap);
    public Bitmap get(String key);
    public Bitmap remove(String key);
}
