/*
 * Reads wall-clock milliseconds since the Unix epoch, which shift when the device clock changes.
 */
package app.clock;

public final class WallClock implements Clock {

    @Override
    public final long now() {
        return System.currentTimeMillis();
    }
}
