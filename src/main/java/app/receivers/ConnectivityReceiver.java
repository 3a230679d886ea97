package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.streaming.NetworkUtils;

/**
 * Registered for CONNECTIVITY_ACTION while the cloud activity is resumed; tells the listener
 * whether a network is connected after each change.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * While this is null, changes are dropped rather than kept for a later listener.
     */
    public Listener listener;

    public interface Listener {
        void onConnectivityChanged(boolean connected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // Connectivity is read fresh on each broadcast instead of being taken from the intent.
            listener.onConnectivityChanged(NetworkUtils.isNetworkConnected(context));
        }
    }
}
