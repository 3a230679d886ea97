package app.speedtest;

import java.io.InputStream;

import messaging.MessageSender;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Measures the download bandwidth from a gateway on its own thread: reads its speed-test payload
 * for at most three seconds and reports bits per second. A gateway that cannot be read reports
 * nothing, so no slow-connection warning is raised for it.
 */
public final class BandwidthTester implements Runnable {
    public interface ResultListener {
        void onResult(long bandwidth);
    }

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
        byte[] chunk = new byte[64 * 1024];
        long bytes = 0;
        long start = System.nanoTime();
        try (Response response = MessageSender.client.newCall(new Request.Builder().url(url + "/speedtest").build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            InputStream in = body.byteStream();
            int n;
            while ((n = in.read(chunk)) > 0) {
                bytes += n;
                if (System.nanoTime() - start > 3_000_000_000L) {
                    break;
                }
            }
        } catch (Exception e) {
            return;
        }
        long nanos = Math.max(System.nanoTime() - start, 1);
        ResultListener l = listener;
        if (l != null) {
            l.onResult(bytes * 8L * 1_000_000_000L / nanos);
        }
    }
}
