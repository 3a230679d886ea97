package app.crash;

import android.util.Log;

/**
 * Process-wide error sink. There is no crash-reporting service in the app, so the exceptions the
 * callers hand in are written to the log; callers use three names for the same call.
 */
public final class CrashReporter {
    /**
     * The instance is created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void recordException(Throwable e) {
        Log.e("CrashReporter", "recorded", e);
    }

    /**
     * Same as recordException, under another name.
     */
    public void record(Throwable e) {
        recordException(e);
    }

    public void report(Throwable e) {
        recordException(e);
    }
}
