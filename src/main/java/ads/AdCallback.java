package ads;

/** Runs once a full-screen ad is done: closed, failed or not shown. */
public interface AdCallback {
    /**
     * The caller's next step belongs here, as it runs whether or not an ad showed.
     */
    void onAdFinished();
}
