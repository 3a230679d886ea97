package app.callbacks;

import app.network.MaintenanceHandler;
import app.ui.ModalMessageFragment;
import app.ui.LastSessionCheckFragment;

/**
 * The app's own listener: the code picks the screen whose 302 to maintenance goes on to the
 * screen's host.
 */
public final class MaintenanceForwarder implements MaintenanceHandler {
    public final Object target;
    public final int code;

    public MaintenanceForwarder(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void onMaintenance() {
        switch (code) {
            // Codes 2 and 3 only; others do nothing. The forwarded field must be set.
            case 2:
                ((ModalMessageFragment) target).callback.onMaintenance();
                break;
            case 3:
                ((LastSessionCheckFragment) target).sessionStore.onMaintenance();
                break;
            default:
                break;
        }
    }
}
