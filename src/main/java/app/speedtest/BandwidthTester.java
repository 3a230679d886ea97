package app.speedtest;

import java.io.InputStream;

import messaging.MessageSender;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Measures the download bandwidth from a gateway: on its own thread it reads the gateway's
 * speed-test download for at most two seconds and gives the listener the rate in bits per
 * second, or 0 when the download fails. The speed test tab runs it against the fastest probed
 * gateway (GwAddressCallback), the stream against its own gateway (StreamStatsReporter).
 */
public final class BandwidthTester implements Runnable {
    public interface ResultListener {
        void onResult(long bitsPerSecond);
    }

    /** Served by every gateway: a body larger than can arrive within the timed window. */
    private static final String PATH = "/speedtest";
    /** The download is cut after this long; the rate is taken over what arrived by then. */
    private static final long DURATION_MS = 2000L;

    public final String url;
    /**
     * Set this before start(). The result arrives on the tester's own thread, so any UI work must
     * be posted from there.
     */
    public ResultListener listener;

    public BandwidthTester(String url) {
        this.url = url;
    }

    public void start() {
        // Each call starts a new thread, so two calls run two separate measurements at once.
        new Thread(this).start();
    }

    @Override
    public void run() {
        long bitsPerSecond;
        // The gateway's client (MessageSender.client), so a run that trusts its gateway is
        // trusted here too.
        try (Response response = MessageSender.client.newCall(new Request.Builder().url(url + PATH).build()).execute()) {
            InputStream in = response.body().byteStream();
            // Timed from the response headers on, so the connect time (the probe's latency) is
            // left out.
            long start = System.currentTimeMillis();
            long elapsed = 0;
            long bytes = 0;
            // The buffer size sets only how often the clock is checked, not the result.
            byte[] buffer = new byte[16 * 1024];
            int read;
            // The clock is checked only after each read, so a slow read can run past two seconds.
            // The rate still uses the elapsed time actually measured.
            while (elapsed < DURATION_MS && (read = in.read(buffer)) != -1) {
                bytes += read;
                elapsed = System.currentTimeMillis() - start;
            }
            // e.g. 3,000,000 bytes in 2000 ms give 12,000,000 bit/s.
            bitsPerSecond = response.isSuccessful() ? bytes * 8 * 1000 / Math.max(elapsed, 1) : 0;
        } catch (Exception e) {
            // Any exception, including a timeout or a missing body, reports 0, the same as a reply
            // that is not successful.
            bitsPerSecond = 0;
        }
        listener.onResult(bitsPerSecond);
    }
}
