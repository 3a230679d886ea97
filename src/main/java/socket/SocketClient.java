/*
 * Keeps at most one OkHttp WebSocket open and passes its events to a single Listener. The
 * webSocket field holds the current socket: connect closes the old socket and puts the new one
 * there, and close clears it. Each Events callback acts only when the socket reporting is that
 * field, so late events from a replaced socket are dropped. The listener must be set before
 * connect, because the events call it without a null check.
 */
package socket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The cloud activity's live socket (queue state). Events arrive on OkHttp's thread; those of a
 * socket that close() or a new connect() replaced are dropped, so a deliberate close reports
 * nothing.
 */
public final class SocketClient {

    public interface Listener {
        void onOpen();

        void onMessage(String text);

        /**
         * The server closed the socket.
         */
        void onClosed();

        /**
         * The connection failed or broke.
         */
        void onFailure();
    }

    public Listener listener;
    public volatile boolean connected;
    private final OkHttpClient client = new OkHttpClient();
    private volatile WebSocket webSocket;

    public void connect(String url) {
        close();
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Events());
    }

    public void close() {
        WebSocket socket = webSocket;
        // The field is cleared before close is called, so the onClosed or onFailure that this
        // close later causes fails the identity check.
        webSocket = null;
        connected = false;
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    private final class Events extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            if (socket == webSocket) {
                connected = true;
                listener.onOpen();
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (socket == webSocket) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close frame to finish the handshake; the report to the listener
            // waits for onClosed.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (socket == webSocket) {
                // Cleared here too, so a later close() finds no socket to close a second time.
                webSocket = null;
                connected = false;
                listener.onClosed();
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (socket == webSocket) {
                webSocket = null;
                connected = false;
                listener.onFailure();
            }
        }
    }
}
