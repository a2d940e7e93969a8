/*
 * Settings screen for four list preferences about drops. Each preference shows its current choice
 * as a summary made of a prefix string, ": " and a label. onCreate loads the preference XML and
 * layout, wires the back button, registers the activity as a shared-preference listener and fills
 * every summary from the stored value or a default. A later change to one of the four keys
 * refreshes that key's summary from the preference's own value, and the listener is removed in
 * onDestroy. A value with no matching case yields an empty label.
 */
package best.live_wallpapers.face_projector_photo_frames.wallpaper;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;

import best.live_wallpapers.face_projector_photo_frames.R;

@SuppressLint({"InlinedApi", "ExportedPreferenceActivity"})
public class PhotoFrameSettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    // Assigned in onCreate and read by onSharedPreferenceChanged to refresh the matching summary.
    private ListPreference dropSelectionPref;
    private ListPreference staticDropSelectionPref;
    private ListPreference fallingDropNumberPref;
    private ListPreference staticDropNumberPref;

    // Filled from the default display's width in pixels; this class does not read it.
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.photoframe_setting);
        setContentView(R.layout.photoframe_main_settings);
        // The back view only finishes the activity.
        findViewById(R.id.back)
                .setOnClickListener(view ->
                        PhotoFrameSettingsActivity.this.onBackClicked(view));

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Paired with the unregister call in onDestroy.
        sharedPref.registerOnSharedPreferenceChangeListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Fill the "drop selection" summary
        dropSelectionPref = (ListPreference) findPreference("drop_selection");
        // "0" is used when nothing is stored yet; the defaults below are "0", "10" and "30".
        updateDropSelectionSummary(sharedPref.getString("drop_selection", "0"));

        // Fill the "static drop selection" summary
        staticDropSelectionPref = (ListPreference) findPreference("static_drop_selection");
        updateStaticDropSelectionSummary(sharedPref.getString("static_drop_selection", "0"));

        // Fill the "falling drop Number" summary
        fallingDropNumberPref = (ListPreference) findPreference("fallingdrop_number");
        updateFallingDropNumberSummary(sharedPref.getString("fallingdrop_number", "10"));

        // Fill the "static drop Number" summary
        staticDropNumberPref = (ListPreference) findPreference("staticdrop_number");
        updateStaticDropNumberSummary(sharedPref.getString("staticdrop_number", "30"));

    }

    @Override
    protected void onDestroy() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Undoes the registration made in onCreate before the activity goes away.
        sharedPref.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key other than the four below is ignored.
        switch (key) {
            case "drop_selection":
                // The summary takes the preference's own value rather than reading from
                // sharedPreferences.
                updateDropSelectionSummary(dropSelectionPref.getValue());
                break;
            case "static_drop_selection":
                updateStaticDropSelectionSummary(staticDropSelectionPref.getValue());
                break;
            case "fallingdrop_number":
                updateFallingDropNumberSummary(fallingDropNumberPref.getValue());
                break;
            case "staticdrop_number":
                updateStaticDropNumberSummary(staticDropNumberPref.getValue());
                break;
        }
    }

    private void updateDropSelectionSummary(String dropSelection) {
        String selection = "";
        // "0" shows drop_selection_1 and "1" shows drop_selection_2; anything else leaves the
        // label empty.
        if (dropSelection.equals("0")) {
            selection = getString(R.string.drop_selection_1);
        } else if (dropSelection.equals("1")) {
            selection = getString(R.string.drop_selection_2);
        }

        dropSelectionPref.setSummary(getString(R.string.drop_selection_summary_prefix) + ": " + selection);
    }

    private void updateStaticDropSelectionSummary(String staticDropSelection) {
        String selection = "";
        switch (staticDropSelection) {
            // Here "0" shows static_drop_selection_3, while "1" and "2" show _1 and _2.
            case "0":
                selection = getString(R.string.static_drop_selection_3);
                break;
            case "1":
                selection = getString(R.string.static_drop_selection_1);
                break;
            case "2":
                selection = getString(R.string.static_drop_selection_2);
                break;
        }
        staticDropSelectionPref.setSummary(getString(R.string.static_drop_selection_summary_prefix) + ": " + selection);
    }

    private void updateFallingDropNumberSummary(String dropNumber) {
        String summary = "";
        // Only "5", "10" and "25" have labels; the default "10" shows the normal one.
        switch (dropNumber) {
            case "5":
                summary = getString(R.string.fallingdrop_number_few);
                break;
            case "10":
                summary = getString(R.string.fallingdrop_number_normal);
                break;
            case "25":
                summary = getString(R.string.fallingdrop_number_many);
                break;
        }

        fallingDropNumberPref.setSummary(getString(R.string.fallingdrop_number_summary_prefix) + ": " + summary);
    }

    private void updateStaticDropNumberSummary(String dropNumber) {
        String summary = "";
        // Only "15", "30" and "60" have labels; the default "30" shows the normal one.
        switch (dropNumber) {
            case "15":
                summary = getString(R.string.staticdrop_number_few);
                break;
            case "30":
                summary = getString(R.string.staticdrop_number_normal);
                break;
            case "60":
                summary = getString(R.string.staticdrop_number_many);
                break;
        }

        staticDropNumberPref.setSummary(getString(R.string.staticdrop_number_summary_prefix) + ": " + summary);
    }

    private void onBackClicked(View view) {
        // The view argument is unused.
        finish();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns false, so default handling continues; this class never registers itself as a
        // click listener.
        return false;
    }
}
