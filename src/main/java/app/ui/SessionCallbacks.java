package app.ui;

import app.network.MaintenanceHandler;
import app.network.StateListener;

/**
 * Routes LogoutController events: progress is forwarded to its progress listener, and completion
 * is forwarded to its maintenance handler.
 */
public final class SessionCallbacks implements StateListener, AccountActivity.AccountCallback, MaintenanceHandler {
    public final LogoutController owner;

    public SessionCallbacks(LogoutController owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged() {
        throw new NullPointerException();
    }

    @Override
    public void onProgress(int progress) {
        // This assumes the owner's progressListener is set; no null check is done here.
        owner.progressListener.onProgress(progress);
    }

    @Override
    public void onDone() {
        // The handler is optional; when it is absent, completion is dropped.
        if (owner.maintenanceHandler != null) {
            owner.maintenanceHandler.onDone();
        }
    }
}
