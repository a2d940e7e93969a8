package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/** Holds one preloaded native ad and whether it has arrived. */
public class NativeAdSlot {

    private NativeAd nativeAd;
    /**
     * Set apart from the ad: setNativeAd does not mark the slot loaded.
     */
    private boolean loaded = false;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
