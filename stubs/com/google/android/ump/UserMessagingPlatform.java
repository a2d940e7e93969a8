/*
 * Stand-in for the ads consent service (User Messaging Platform), which no Maven registry serves.
 * It answers as a device where consent is not required: the update succeeds, the status becomes
 * NOT_REQUIRED and no form is shown. Only the members that consent.ConsentManager calls exist.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            private int status = ConsentStatus.UNKNOWN;

            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                    OnConsentInfoUpdateSuccessListener successListener,
                    OnConsentInfoUpdateFailureListener failureListener) {
                // Succeeds at once and never calls failureListener; the real service asks a server
                // first.
                status = ConsentStatus.NOT_REQUIRED;
                successListener.onConsentInfoUpdateSuccess();
            }

            @Override
            public int getConsentStatus() {
                return status;
            }
        };
    }

    /** No form is ever required here, so the listener hears at once that nothing went wrong. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
