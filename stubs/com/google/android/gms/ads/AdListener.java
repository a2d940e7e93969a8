// Stand-in for the Google Mobile Ads SDK listener of native ad loads (no ad service here; see MobileAds).
package com.google.android.gms.ads;

/**
 * Only onAdFailedToLoad; the SDK's class also has onAdLoaded, onAdClicked and others.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
