// Stand-in for the Google Mobile Ads SDK load callback of interstitial ads (see InterstitialAd).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
