/*
 * Reads milliseconds since boot, counting deep sleep, unaffected by wall-clock changes.
 */
package app.clock;

import android.os.SystemClock;

public final class ElapsedRealtimeClock implements Clock {

    @Override
    public final long now() {
        return SystemClock.elapsedRealtime();
    }
}
