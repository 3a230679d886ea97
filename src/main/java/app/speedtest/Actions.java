package app.speedtest;

/**
 * Start and stop of a speed test, for those who follow one.
 */
public final class Actions {
    public interface Callback {
        void onStart();

        void onStop();
    }

    /**
     * This class only holds the Callback interface and is never instantiated.
     */
    private Actions() {
    }
}
