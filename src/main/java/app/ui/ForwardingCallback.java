/*
 * Passes a maintenance signal from a network callback on to the edit-account fragment's current
 * maintenance handler. The handler is read from the fragment each time onMaintenance runs, so a
 * handler set or replaced after construction is still used.
 */
package app.ui;

import app.network.MaintenanceHandler;

public final class ForwardingCallback implements MaintenanceHandler {

    /** Which request this callback was created for; every kind forwards to the fragment's handler. */
    public final int kind;
    public final EditAccountFragment fragment;

    public ForwardingCallback(EditAccountFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onMaintenance() {
        MaintenanceHandler handler;
        switch (kind) {
            case 0:
                handler = this.fragment.maintenanceHandler;
                // With no handler on the fragment, the signal is dropped.
                if (handler != null) {
                    handler.onMaintenance();
                    return;
                }
                return;
            case 1:
                handler = this.fragment.maintenanceHandler;
                if (handler != null) {
                    handler.onMaintenance();
                    return;
                }
                return;
            default:
                handler = this.fragment.maintenanceHandler;
                if (handler != null) {
                    handler.onMaintenance();
                    return;
                }
                return;
        }
    }
}
