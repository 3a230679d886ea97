package app.speedtest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
    public ResultListener listener;

    public BandwidthTester(String url) {
        this.url = url;
    }

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        long bitsPerSecond;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + PATH).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                InputStream in = connection.getInputStream();
                // Timed from the response headers on, so the connect time (the probe's latency)
                // is left out.
                long start = System.currentTimeMillis();
                long elapsed = 0;
                long bytes = 0;
                byte[] buffer = new byte[16 * 1024];
                int read;
                while (elapsed < DURATION_MS && (read = in.read(buffer)) != -1) {
                    bytes += read;
                    elapsed = System.currentTimeMillis() - start;
                }
                // e.g. 3,000,000 bytes in 2000 ms give 12,000,000 bit/s.
                bitsPerSecond = bytes * 8 * 1000 / Math.max(elapsed, 1);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            bitsPerSecond = 0;
        }
        listener.onResult(bitsPerSecond);
    }
}
