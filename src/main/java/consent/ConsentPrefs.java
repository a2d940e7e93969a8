/*
 * Stores one boolean under "consent" in a private preferences file; each getInstance builds a new
 * wrapper over the application context, and every wrapper reads the same stored value.
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the answer of the consent flow across launches. */
public class ConsentPrefs {

    private static final String PREFS_NAME = "consent_prefs";
    private static final String KEY_CONSENT = "consent";

    private final SharedPreferences preferences;

    private ConsentPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentPrefs getInstance(Context context) {
        return new ConsentPrefs(context.getApplicationContext());
    }

    public boolean hasConsent() {
        // False until setConsent has stored a value.
        return preferences.getBoolean(KEY_CONSENT, false);
    }

    public void setConsent(boolean consent) {
        // apply writes to disk in the background, but hasConsent sees the new value at once.
        preferences.edit().putBoolean(KEY_CONSENT, consent).apply();
    }
}
