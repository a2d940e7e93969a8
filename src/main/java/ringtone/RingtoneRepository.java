/*
 * Reads the file names in the assets folder FOLDER, sorts them and wraps each in a Ringtone,
 * giving an empty list when listing fails or returns null.
 */
package ringtone;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists the tracks bundled under assets/ringtone/, in name order. */
public final class RingtoneRepository {
    static final String FOLDER = "ringtone";

    private RingtoneRepository() {
    }

    public static List<Ringtone> load(Context context) {
        List<Ringtone> ringtones = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(FOLDER);
            if (names != null) {
                // Arrays.sort orders by UTF-16 code units, so "B.mp3" comes before "a.mp3".
                Arrays.sort(names);
                for (String name : names) {
                    ringtones.add(new Ringtone(name));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ringtones;
    }
}
