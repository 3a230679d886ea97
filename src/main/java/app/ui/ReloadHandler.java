package app.ui;

import app.network.MaintenanceHandler;
import app.network.StateListener;

/**
 * Routes the profile's request events: maintenance to the fragment's handler, a 401 to its host
 * (CloudActivity, which refreshes the token).
 */
public final class ReloadHandler implements StateListener, MaintenanceHandler {
    public final ProfileFragment fragment;

    public ReloadHandler(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMaintenance() {
        // With no handler set, the event is dropped instead of failing.
        if (fragment.subscriptionApi != null) {
            fragment.subscriptionApi.onMaintenance();
        }
    }

    @Override
    public void onStateChanged() {
        if (fragment.listener != null) {
            ((StateListener) fragment.listener).onStateChanged();
        }
    }
}
