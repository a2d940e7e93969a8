package launcher.ads;

/** Told by AdSyncWorker once it has saved the exit list and the main list of promoted apps. */
public interface SyncListener {

    void onExitAdsSynced();

    /**
     * The main list is reported separately from the exit list.
     */
    void onMainAdsSynced();
}
