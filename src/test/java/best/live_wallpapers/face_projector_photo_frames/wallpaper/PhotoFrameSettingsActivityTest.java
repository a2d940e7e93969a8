/*
 * Opens the photo-frame settings screen and checks the starting summary of four list preferences.
 * It then picks a choice in each through its dialog and checks both the stored string value and
 * the new summary, before tapping back. The choose helper clicks a row of the preference ListView,
 * takes the latest AlertDialog and clicks an entry in its list, running the main looper after each
 * step. Keys, values and summaries are parallel arrays in the same order as the preference rows.
 */
package best.live_wallpapers.face_projector_photo_frames.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import best.live_wallpapers.face_projector_photo_frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import adapters.PhotoFrameAdapter;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameSettingsActivityTest {

    /** Opens the preference's dialog from its row and taps the given choice. */
    private static AlertDialog choose(PhotoFrameSettingsActivity activity, int row, int choice) {
        ListView rows = activity.getListView();
        // performItemClick is given the row's id, taken from the list itself.
        rows.performItemClick(null, row, rows.getItemIdAtPosition(row));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Lets the dialog window attach, so the dismiss that a choice posts to it can run.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        ListView choices = dialog.getListView();
        choices.performItemClick(null, choice, choices.getItemIdAtPosition(choice));
        // Runs whatever the choice posted, so the stored value and summary are current when the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        return dialog;
    }

    @Test
    public void eachChoiceShowsInItsSummaryAndIsStored() {
        PhotoFrameSettingsActivity activity =
                Robolectric.buildActivity(PhotoFrameSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String[] keys = {"drop_selection", "static_drop_selection", "fallingdrop_number", "staticdrop_number"};
        String[] startSummaries = {"Drop frame: Frame 1", "Static drop style: None",
                "Falling drops: Normal", "Static drops: Normal"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(startSummaries[i],
                    activity.findPreference(keys[i]).getSummary().toString());
        }

        // Choice 1 on row 0 should store "1" and show Frame 2; the dialog is kept so its rows can
        // be inspected.
        AlertDialog frames = choose(activity, 0, 1);
        // The frame list's rows show their thumbnails.
        ListAdapter frameRows = frames.getListView().getAdapter();
        assertTrue(frameRows instanceof PhotoFrameAdapter);
        for (int i = 0; i < frameRows.getCount(); i++) {
            TextView row = (TextView) frameRows.getView(i, null, frames.getListView());
            // Index 0 of getCompoundDrawables is the left drawable, where each row's thumbnail
            // sits.
            assertNotNull(row.getCompoundDrawables()[0]);
        }
        // Row 1 choice 2 gives "2", row 2 choice 2 gives "25", and row 3 choice 0 gives "15", so
        // the stored value is the entry value, not the position.
        choose(activity, 1, 2);
        choose(activity, 2, 2);
        choose(activity, 3, 0);

        String[] values = {"1", "2", "25", "15"};
        String[] summaries = {"Drop frame: Frame 2", "Static drop style: Style 2",
                "Falling drops: Many", "Static drops: Few"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], prefs.getString(keys[i], null));
            assertEquals(summaries[i], activity.findPreference(keys[i]).getSummary().toString());
        }

        // The layout's back button finishes the screen.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
