package app.ui;

import app.network.MaintenanceHandler;
import app.network.StateListener;

/**
 * Routes SessionFragment events: progress is forwarded to its progress listener, completion to
 * its maintenance handler, and a 401 to its host.
 */
public final class SessionCallbacks implements StateListener, GamesFragment.AccountCallback, MaintenanceHandler {
    public final SessionFragment owner;

    public SessionCallbacks(SessionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged() {
        // A 401: the host (CloudActivity, which refreshes the token) takes it, as with the
        // other screens' forwarders.
        if (owner.listener != null) {
            ((StateListener) owner.listener).onStateChanged();
        }
    }

    @Override
    public void onProgress(int progress) {
        // This assumes the owner's callback is set; no null check is done here.
        owner.callback.onFilterSelected(progress);
    }

    @Override
    public void onMaintenance() {
        // The handler is optional; when it is absent, completion is dropped.
        if (owner.maintenanceHandler != null) {
            owner.maintenanceHandler.onMaintenance();
        }
    }
}
