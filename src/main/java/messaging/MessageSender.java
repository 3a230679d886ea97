package messaging;

import com.elsaro.streaming.input.model.Controller;
import com.elsaro.streaming.input.model.Vibrator;
import com.elsaro.streaming.network.api.model.ServerStreamSettings;
import com.elsaro.streaming.network.api.model.SettingsUdp;
import com.elsaro.streaming.network.wss.model.CommonModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The control channel to the stream gateway: one WebSocket at a time, kept in statics because the
 * input classes, the video decoder and the activity all send on it. Every message both ways is
 * {"type","action",...}; incoming ones are handed to the slots the activity sets in onCreate, on
 * OkHttp's reader thread, so the slots post their view work to the UI thread themselves.
 */
public final class MessageSender {

    public interface StatsCallback {
        void reportStats();

        void applyStreamSettings(ServerStreamSettings settings);
    }

    public interface ReconnectCallback {
        void reconnect(String key);
    }

    public interface ResourceErrorCallback {
        void onResourceError(String key, String serverAddr, String sessionId, String error);
    }

    /** Receives the UDP endpoints (host, audio and video ports) the gateway streams from. */
    public interface StreamCallback {
        void onUdpSettings(SettingsUdp settings);
    }

    /** Told when the gateway drops the socket; a close asked for by disconnect() is not told. */
    public interface ConnectionCallback {
        void onConnectionLost(String reason);
    }

    /** Controller registration replies and rumble requests. */
    public interface Callback {
        void onReady();

        void onControllerRegistered(Controller controller);

        void onVibrate(Vibrator vibrator);
    }

    /**
     * True from onOpen until disconnect() or a loss; read off OkHttp's thread, hence volatile.
     */
    public static volatile boolean connected = false;
    /** 2 lets the video decoder skip an incomplete odd group; set by the gateway. */
    public static volatile int recoveryMode = 0;

    /**
     * Read on OkHttp's reader thread without locking; while a slot is null, its messages are
     * ignored.
     */
    public static StatsCallback statsReporter;
    public static ReconnectCallback reconnector;
    public static ResourceErrorCallback errorHandler;
    public static StreamCallback streamCallbacks;
    public static ConnectionCallback connectionCallbacks;
    public static Callback callback;

    private static final Gson gson = new Gson();
    /** The client for the gateway (socket and speed test); a run may put one here that trusts its gateway. */
    public static OkHttpClient client = new OkHttpClient();
    /**
     * Set by connect(), or by onOpen if that ran first; null when no socket is in use.
     */
    private static volatile WebSocket socket;
    /** The listener of the socket connect last opened; OkHttp may report on it before newWebSocket returns. */
    private static volatile SocketListener listener;

    private MessageSender() {
    }

    /** Opens the socket; a socket still open is closed first, so only one gateway is talked to. */
    public static void connect(String url) {
        disconnect();
        // A fresh listener per socket, so events from an older socket fail the this == listener
        // checks.
        SocketListener own = new SocketListener();
        listener = own;
        WebSocket ws = client.newWebSocket(new Request.Builder().url(url).build(), own);
        // If the socket already failed, lost() cleared listener and the dead socket is not kept.
        if (listener == own) socket = ws;
    }

    /** Messages sent before the socket opens are queued by OkHttp; without a socket they are dropped. */
    public static void send(String json) {
        // Read once, so a disconnect() on another thread cannot clear it between the check and the
        // send.
        WebSocket ws = socket;
        if (ws != null) {
            ws.send(json);
        }
    }

    /** Queued messages (e.g. "terminating") still go out before the close frame. */
    public static void disconnect() {
        WebSocket ws = socket;
        // Cleared first, so the listener sees the close as asked for and tells nobody.
        socket = null;
        listener = null;
        connected = false;
        if (ws != null) {
            // 1000 is the WebSocket normal-closure code.
            ws.close(1000, null);
        }
    }

    /** Settings that come in-band on a UDP channel use the socket's message format. */
    public static void handleSettings(String json) {
        // Same dispatcher as the socket, so settings reach the same slots whichever channel
        // carried them.
        dispatch(json);
    }

    public static void requestKeyFrame() {
        CommonModel msg = new CommonModel();
        msg.setType("stream");
        msg.setAction("keyframe");
        send(gson.toJson(msg));
    }

    /** The value is the list of lost packet numbers (16-bit, wrapped). */
    public static void reportLostPackets(List<Integer> packets) {
        CommonModel msg = new CommonModel();
        msg.setType("stream");
        msg.setAction("lost");
        // Gson writes a JSON array, for example [65534, 65535, 0] across a wrap.
        msg.setValue(packets);
        send(gson.toJson(msg));
    }

    static void dispatch(String json) {
        try {
            JsonObject msg = JsonParser.parseString(json).getAsJsonObject();
            String type = text(msg, "type");
            String action = text(msg, "action");
            // Messages without a type or an action are ignored.
            if (type == null || action == null) {
                return;
            }
            if (type.equals("stream")) {
                // Each action acts only when its slot is set; otherwise the message is dropped.
                if (action.equals("key") && reconnector != null) {
                    reconnector.reconnect(text(msg, "value"));
                } else if (action.equals("status") && statsReporter != null) {
                    statsReporter.reportStats();
                } else if (action.equals("recovery")) {
                    // A missing or non-numeric value throws and is swallowed below; recoveryMode
                    // keeps its old value.
                    recoveryMode = msg.get("value").getAsInt();
                }
            } else if (type.equals("settings")) {
                if (action.equals("udp") && streamCallbacks != null) {
                    // The whole message is mapped, so SettingsUdp's fields are read from the top
                    // level beside type and action.
                    streamCallbacks.onUdpSettings(gson.fromJson(msg, SettingsUdp.class));
                } else if (action.equals("stream") && statsReporter != null) {
                    statsReporter.applyStreamSettings(gson.fromJson(msg, ServerStreamSettings.class));
                }
            } else if (type.equals("error")) {
                if (action.equals("resources") && errorHandler != null) {
                    errorHandler.onResourceError(text(msg, "key"), text(msg, "server"), text(msg, "session"),
                            text(msg, "error"));
                }
            } else if (type.equals("controller") && callback != null) {
                if (action.equals("connected")) {
                    callback.onControllerRegistered(gson.fromJson(msg, Controller.class));
                } else if (action.equals("vibration")) {
                    callback.onVibrate(gson.fromJson(msg, Vibrator.class));
                }
            }
        } catch (RuntimeException ignored) {
            // A message that is not a JSON object is not ours to act on.
        }
    }

    private static String text(JsonObject msg, String key) {
        JsonElement e = msg.get(key);
        // Numbers and booleans come back as text. An object or array value throws, and the whole
        // message is dropped.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static final class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Events from a socket replaced by connect() or closed by disconnect() are ignored.
            if (this != listener) return;
            // Stored here too, because OkHttp can open the socket before newWebSocket returns to
            // connect().
            socket = webSocket;
            connected = true;
            Callback cb = callback;
            // onReady runs on OkHttp's thread.
            if (cb != null) cb.onReady();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Messages from a replaced or disconnected socket are ignored.
            if (this == listener) dispatch(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the gateway's close frame, then reports the close as a loss.
            webSocket.close(1000, null);
            lost(webSocket, "closed " + code + " " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // onFailure can follow onClosing for the same socket. lost() clears listener the first
            // time, so the callback is told once.
            lost(webSocket, String.valueOf(t));
        }

        private void lost(WebSocket webSocket, String reason) {
            // This also silences a close asked for by disconnect(), which cleared listener
            // already.
            if (this != listener) return;
            listener = null;
            socket = null;
            connected = false;
            ConnectionCallback cc = connectionCallbacks;
            if (cc != null) cc.onConnectionLost(reason);
        }
    }
}
