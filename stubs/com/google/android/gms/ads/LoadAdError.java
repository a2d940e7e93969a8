// Stand-in for the Google Mobile Ads SDK load error: every load here fails with "no fill", as on a
// device that has no ad to serve.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show.");
    }
}
