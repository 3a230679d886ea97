package app.callbacks;

import app.receivers.ConnectivityReceiver;
import com.elsaro.streaming.UI.CloudActivity;

/**
 * A lost network opens the no-connection screen; when it returns, the screen the user was on is
 * opened again and a dropped socket reconnects.
 */
public final class ConnectivityListener implements ConnectivityReceiver.Listener {
    public final CloudActivity activity;

    public ConnectivityListener(CloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        if (!connected) {
            activity.openFallback();
        } else if (activity.restoreNeeded) {
            activity.restoreNeeded = false;
            activity.restoreNavSelection();
            // Only a socket that exists and has dropped reconnects. A null socket is left alone.
            if (activity.mSocket != null && !activity.mSocket.connected) {
                activity.connectSocket();
            }
        }
    }
}
