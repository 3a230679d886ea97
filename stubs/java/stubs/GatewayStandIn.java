package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for one stream gateway, not the real one: an HTTPS server on this machine (a port picked
 * at start, the cloud stand-in's certificate, which the JVM trusts) with what the app reaches:
 * the TCP port the gateway probe times, GET /speedtest for the bandwidth meter, and the control
 * websocket (GET /native?session&x=..&y=..&mobile=1) with its {"type","action",...} messages. On
 * open it names two UDP ports it holds on localhost (settings/udp), then sends the key, the stream
 * size and the status request; with an "error" in its data it answers error/resources instead.
 * A controller's "connected" is answered with the id it is registered by.
 * Answers come from stubs/gateway-data.json, one live copy per gateway; start the cloud stand-in
 * first (its certificate).
 */
public final class GatewayStandIn {
    /** https://localhost:PORT, as the gateway list names it. */
    public final String url;
    public final JsonObject data;
    /** The control messages the app sent, as sent. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The control sockets the app holds open. */
    public final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    public final DatagramSocket video, audio;
    private final MockWebServer server = new MockWebServer();
    /** The last controller id given (see registered). */
    public volatile int controllers;

    public static GatewayStandIn start() throws Exception {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/gateway-data.json"))) {
            return new GatewayStandIn(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    private GatewayStandIn(JsonObject data) throws Exception {
        this.data = data;
        InetAddress localhost = InetAddress.getByName("localhost");
        video = new DatagramSocket(0, localhost);
        audio = new DatagramSocket(0, localhost);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return answer(r);
            }
        });
        server.useHttps(CloudStandIn.tls().sslSocketFactory(), false);
        server.start(localhost, 0);
        url = "https://localhost:" + server.getPort();
    }

    /** The gateway list's entry for this gateway. */
    public JsonObject address(boolean priority) {
        JsonObject address = new JsonObject();
        address.addProperty("address", url);
        address.addProperty("priority", priority);
        return address;
    }

    public void shutdown() throws Exception {
        server.shutdown();
        video.close();
        audio.close();
    }

    private MockResponse answer(RecordedRequest r) {
        String path = r.getRequestUrl().encodedPath();
        if (path.equals("/speedtest")) {
            MockResponse download = new MockResponse().setBody(new Buffer().write(new byte[data.get("speedtest_bytes").getAsInt()]));
            long rate = data.get("speedtest_bytes_per_second").getAsLong();
            return rate > 0 ? download.throttleBody(rate / 10, 100, TimeUnit.MILLISECONDS) : download;
        }
        if (path.equals("/native")) {
            // The query's first part is the session id, as connectGateway writes it.
            String session = r.getRequestUrl().encodedQuery().split("&")[0];
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket socket, okhttp3.Response response) {
                    sockets.add(socket);
                    opened(socket, session);
                }

                @Override
                public void onMessage(WebSocket socket, String text) {
                    received.add(text);
                    registered(socket, text);
                }

                @Override
                public void onClosing(WebSocket socket, int code, String reason) {
                    sockets.remove(socket);
                    socket.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket socket, Throwable t, okhttp3.Response response) {
                    sockets.remove(socket);
                }
            });
        }
        return new MockResponse().setResponseCode(404);
    }

    private void opened(WebSocket socket, String session) {
        JsonElement error = data.get("error");
        if (error != null && !error.isJsonNull()) {
            JsonObject m = message("error", "resources");
            m.addProperty("key", data.get("key").getAsString());
            m.addProperty("server", url);
            m.addProperty("session", session);
            m.add("error", error);
            socket.send(m.toString());
            return;
        }
        JsonObject udp = message("settings", "udp");
        udp.addProperty("ip", "localhost");
        udp.addProperty("audioport", audio.getLocalPort());
        udp.addProperty("videoport", video.getLocalPort());
        socket.send(udp.toString());
        JsonObject key = message("stream", "key");
        key.add("value", data.get("key"));
        socket.send(key.toString());
        JsonObject size = message("settings", "stream");
        size.add("width", data.get("width"));
        size.add("height", data.get("height"));
        socket.send(size.toString());
        socket.send(message("stream", "status").toString());
    }

    /**
     * A controller's "connected" is answered as the gateway registers it: the same message with
     * the id the gateway knows it by from then on (1, 2, ... per gateway).
     */
    private void registered(WebSocket socket, String text) {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        if (String.valueOf(m.get("type")).equals("\"controller\"") && String.valueOf(m.get("action")).equals("\"connected\"")) {
            m.addProperty("id", ++controllers);
            socket.send(m.toString());
        }
    }

    /** Sends {"type": type, "action": action} with the fields on every open control socket. */
    public void send(JsonObject message) {
        for (WebSocket socket : sockets) {
            socket.send(message.toString());
        }
    }

    public static JsonObject message(String type, String action) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("action", action);
        return m;
    }
}
