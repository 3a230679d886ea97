/*
 * Forwards maintenance and state-change events from API callbacks to handlers stored on
 * GamesFragment. Maintenance is dropped while refreshCallback is null, while onStateChanged needs
 * pageCallbacks to be set.
 */
package app.ui;

import app.network.MaintenanceHandler;
import app.network.StateListener;

public final class PageCallbacks implements StateListener, MaintenanceHandler {
    public final GamesFragment fragment;

    public PageCallbacks(GamesFragment gamesFragment) {
        this.fragment = gamesFragment;
    }

    @Override // app.network.MaintenanceHandler
    public final void onMaintenance() {
        if (fragment.refreshCallback != null) {
            fragment.refreshCallback.onMaintenance();
        }
    }

    @Override // app.network.StateListener
    public final void onStateChanged() {
        fragment.pageCallbacks.onStateChanged();
    }
}
