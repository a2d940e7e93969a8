package ads;

import android.content.Context;
import android.content.SharedPreferences;

/** The one switch for ads, kept in the app's preferences; ads are on unless it is turned off. */
public class AdConfigManager {

    /**
     * The stored file and key names: renaming either turns the switch back on for existing
     * installs.
     */
    private static final String PREFS_NAME = "ad_config";
    private static final String KEY_ADS_ENABLED = "ads_enabled";

    private final SharedPreferences preferences;

    private AdConfigManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A view of the switch in this context's preferences; the preferences themselves are shared. */
    public static AdConfigManager getInstance(Context context) {
        return new AdConfigManager(context);
    }

    public boolean isEnabled() {
        // No stored value means on.
        return preferences.getBoolean(KEY_ADS_ENABLED, true);
    }
}
