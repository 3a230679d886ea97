package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;

import java.io.IOException;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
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
 * On the audio port, a client's first ping gets an in-band settings message and then the game's
 * audio: a tone of the data's "tone_hz" for "tone_ms", as RTP packets of 20 ms of stereo Opus,
 * one every 20 ms; every other datagram there is the microphone's, kept as it came.
 * Answers come from stubs/gateway-data.json, one live copy per gateway; start the cloud stand-in
 * first (its certificate).
 */
public final class GatewayStandIn {
    /**
     * https://gwNN.example@localhost:PORT, as the gateway list names it: in the service's form
     * (gwNN.<domain>, from whose number the app works out the reserve gateway, NN+1 or NN-1), the
     * name standing before @, so that the host is this machine.
     */
    public final String url;
    public final JsonObject data;
    /** The control messages the app sent, as sent. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The control sockets the app holds open. */
    public final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    public final DatagramSocket video, audio;
    /** The microphone's RTP packets, as they came to the audio port. */
    public final List<byte[]> microphone = new CopyOnWriteArrayList<>();
    private volatile SocketAddress audioClient;
    private final MockWebServer server = new MockWebServer();
    /** The last controller id given (see registered). */
    public volatile int controllers;
    /** The next gateway's number: even, so that no reserve (odd) is another stand-in's name. */
    private static int number = 10;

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
        url = "https://gw" + number + ".example@localhost:" + server.getPort();
        number += 2;
        Thread audioPort = new Thread(this::serveAudio, "gateway-audio");
        audioPort.setDaemon(true);
        audioPort.start();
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

    private void serveAudio() {
        byte[] buffer = new byte[2048];
        try {
            while (true) {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                audio.receive(datagram);
                byte[] data = Arrays.copyOf(buffer, datagram.getLength());
                if (!new String(data, StandardCharsets.UTF_8).equals("ping")) {
                    microphone.add(data);
                } else if (!datagram.getSocketAddress().equals(audioClient)) {
                    // A keep-alive ping from the same channel does not start the tone again.
                    audioClient = datagram.getSocketAddress();
                    SocketAddress client = audioClient;
                    new Thread(() -> sendTone(client), "gateway-tone").start();
                }
            }
        } catch (IOException closed) {
            // shutdown()
        }
    }

    private void sendTone(SocketAddress client) {
        try {
            byte[] settings = message("settings", "audio").toString().getBytes(StandardCharsets.UTF_8);
            audio.send(new DatagramPacket(settings, settings.length, client));
            OpusEncoder encoder = new OpusEncoder(48000, 2, OpusApplication.OPUS_APPLICATION_AUDIO);
            double hz = data.get("tone_hz").getAsDouble();
            short[] pcm = new short[960 * 2];
            byte[] opus = new byte[1400];
            for (int frame = 0; frame < data.get("tone_ms").getAsInt() / 20 && client.equals(audioClient); frame++) {
                for (int i = 0; i < 960; i++) {
                    pcm[2 * i] = pcm[2 * i + 1] = (short) (8000 * Math.sin(2 * Math.PI * hz * (frame * 960 + i) / 48000));
                }
                int length = encoder.encode(pcm, 0, 960, opus, 0, opus.length);
                // The app's own RTP framing: sequence number, time stamp in 48 kHz samples, SSRC 1.
                byte[] packet = app.rtp.RtpPacket.buildRtpPacket(frame, Arrays.copyOf(opus, length), frame * 960, 1);
                audio.send(new DatagramPacket(packet, packet.length, client));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // The port was closed.
        }
    }

    /** The microphone's packets decoded (48 kHz mono Opus after each 12-byte RTP header). */
    public short[] microphoneAudio() throws Exception {
        OpusDecoder decoder = new OpusDecoder(48000, 1);
        short[] all = new short[0];
        short[] pcm = new short[5760];
        for (byte[] packet : microphone) {
            int n = decoder.decode(packet, 12, packet.length - 12, pcm, 0, pcm.length, false);
            all = Arrays.copyOf(all, all.length + n);
            System.arraycopy(pcm, 0, all, all.length - n, n);
        }
        return all;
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
