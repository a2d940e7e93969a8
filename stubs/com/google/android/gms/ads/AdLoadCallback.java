// Stand-in for the Google Mobile Ads SDK base class of the full-screen ads' load callbacks.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /**
     * Used by the interstitial and app-open stand-ins: their loads always fail with "no fill", reported
     * later on the main looper, as the SDK answers asynchronously.
     */
    public static void reportNoFill(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
