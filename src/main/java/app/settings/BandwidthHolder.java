package app.settings;

/**
 * The bandwidth limit the user chose for streams, in bit/s; 0 or less means none, and then none
 * is sent to the gateway.
 */
public final class BandwidthHolder {
    /**
     * A static field, so the choice is shared by the whole app and lost when the process ends.
     */
    public static long bandwidth = 0;

    private BandwidthHolder() {
    }
}
