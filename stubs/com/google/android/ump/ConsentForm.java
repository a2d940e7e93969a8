/* Stand-in for the consent service's form (see UserMessagingPlatform); only its dismiss listener. */
package com.google.android.ump;

/**
 * Lacks show(), which the SDK's form has.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
