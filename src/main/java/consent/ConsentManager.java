package consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks the ads consent service for the consent status, shows its form when one is required, and
 * reports the status that holds once the flow has ended.
 */
public class ConsentManager {

    /** Receives the consent status (a ConsentInformation.ConsentStatus value) when the flow ends. */
    public interface OnConsentResultListener {
        void onConsentResult(Integer status);
    }

    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Each call builds a new manager; the consent state itself lives in ConsentInformation.
     */
    public static ConsentManager getInstance(Context context) {
        return new ConsentManager(context);
    }

    /** The listener hears the status after the form closes, or after a failed update. */
    public void requestConsent(Activity activity, OnConsentResultListener listener) {
        ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
        // Both outcomes reach the listener: after the form closes or is not needed, and after a
        // failed info update. Form errors are not passed on; the listener gets only the status at
        // that moment.
        consentInformation.requestConsentInfoUpdate(activity, parameters,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        formError -> listener.onConsentResult(consentInformation.getConsentStatus())),
                formError -> listener.onConsentResult(consentInformation.getConsentStatus()));
    }

    public boolean isConsentRequired() {
        // Only REQUIRED counts; any other status gives false.
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
    }
}
