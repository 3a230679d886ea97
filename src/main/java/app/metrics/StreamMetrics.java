package app.metrics;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.gateway.Gateway;

/**
 * Process-wide figures of the current stream: the probed gateways in the order they are tried,
 * the index of the one in use, and the times (ms since the epoch) the stream's steps were taken.
 * Shared by the stream screen and the speed test, which both fill the gateway list.
 */
public final class StreamMetrics {
    /**
     * This is shared: whichever of the stream or the speed test fills it last sets the order that
     * gatewayIndex points into.
     */
    public static CopyOnWriteArrayList<Gateway> gateways = new CopyOnWriteArrayList<>();
    /**
     * This indexes gateways. GameListLoader sets it to 0 when a stream connects.
     */
    public static AtomicInteger gatewayIndex = new AtomicInteger();

    public static long latency;
    public static long videoTimestamp;
    public static long audioTimestamp;
    public static long controlTimestamp;
    public static long reconnectTime;
    /** When the wait in the queue began; 0 when the stream was started without queueing. */
    public static long pendingTime;

    private StreamMetrics() {
    }

    public static CopyOnWriteArrayList<Gateway> getGateways() {
        return gateways;
    }
}
