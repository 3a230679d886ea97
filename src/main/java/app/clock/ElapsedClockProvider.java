/*
 * Supplies clocks that read time since boot, and get builds a new ElapsedRealtimeClock on every
 * call.
 */
package app.clock;

import app.inject.InstanceFactory;

public final class ElapsedClockProvider implements InstanceFactory {

    public static final class ElapsedClockHolder {
        public static final ElapsedClockProvider INSTANCE = new ElapsedClockProvider();
    }

    @Override
    public final Object get() {
        return new ElapsedRealtimeClock();
    }
}
