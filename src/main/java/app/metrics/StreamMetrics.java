package app.metrics;

/**
 * Timings shared between the cloud screens.
 */
public final class StreamMetrics {
    /**
     * When the last queue state arrived (ms), 0 when no queue timeout is armed.
     */
    public static long pendingTime;
}
