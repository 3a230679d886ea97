package app.network;

/**
 * Told when a request was redirected to the maintenance page.
 */
public interface MaintenanceHandler {
    /**
     * Takes no arguments, so the handler never learns which request hit maintenance.
     */
    void onMaintenance();
}
