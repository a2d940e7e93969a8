/*
 * Turns the system's close-system-dialogs broadcast into callbacks on a stored listener. The
 * constructor only builds the intent filter; setListener stores the callback and creates the
 * receiver, so it must run before register, which does nothing while the receiver is still null.
 * unregister must use the same context that register used. onReceive reads the "reason" extra and
 * calls the listener for the home-key or recent-apps reason.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

// Detects home and recent-apps presses through the system dialog close broadcast
class HomeKeyWatcher {
    HomeKeyCallback listener;
    Context context;
    IntentFilter filter;
    HomeKeyWatcher.SystemDialogReceiver receiver;

    HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    void setListener(HomeKeyCallback listener) {
        this.listener = listener;
        receiver = new HomeKeyWatcher.SystemDialogReceiver();
    }

    void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Both default methods throw, so a subclass must override each event it can receive. Otherwise
     * a home or recent-apps press ends in a NullPointerException.
     */
    public static class HomeKeyCallback {
        public void onHomePressed() {
            throw new NullPointerException();
        }

        public void onRecentAppsPressed() {
            throw new NullPointerException();
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        SystemDialogReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(reasonKey);
                // Broadcasts without a reason extra are ignored, and so are broadcasts that arrive
                // before a listener is set.
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (listener != null) {
                        // Reasons other than the two known strings reach no callback, although
                        // they are still logged.
                        if (reason.equals(homeKeyReason)) {
                            listener.onHomePressed();
                        } else if (reason.equals(recentAppsReason)) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }
}
