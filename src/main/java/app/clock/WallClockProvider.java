/*
 * Supplies wall clocks: get builds a new WallClock on every call, and the holder keeps one shared
 * provider.
 */
package app.clock;

import app.inject.InstanceFactory;

public final class WallClockProvider implements InstanceFactory {

    public static final class WallClockHolder {
        public static final WallClockProvider INSTANCE = new WallClockProvider();
    }

    @Override
    public final Object get() {
        return new WallClock();
    }
}
