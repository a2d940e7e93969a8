package export;

import java.io.File;

/** What the video export reports to its screen: the progress in percent, then the saved file. */
public interface ExportListener {
    void onVideoSaved(File file);

    /**
     * Reports the progress in percent; onVideoSaved gives the finished file.
     */
    void onProgressUpdate(int progress);
}
