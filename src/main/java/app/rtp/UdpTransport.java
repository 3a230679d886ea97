package app.rtp;

import app.callbacks.LoginTask;

import messaging.MessageSender;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One buffer is shared by every receive, so each packet's fields must be copied out before the
 * next receive overwrites them.
 */
public abstract class UdpTransport {
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final byte[] buffer;
    public final ScheduledExecutorService executor;

    public String host;
    public int port;
    public boolean settingsReceived;

    public PacketHandler listener;
    public ScheduledFuture<?> keepAliveTask;
    public DatagramSocket socket;

    public UdpTransport(String host, int port, int bufferSize) throws IOException {
        this.host = host;
        this.port = port;
        this.settingsReceived = false;
        this.listener = null;

        this.buffer = new byte[bufferSize];
        this.socket = new DatagramSocket();
        this.executor = Executors.newSingleThreadScheduledExecutor();

        // The ping is sent at construction, so the socket has to exist before this call; when it
        // fails (a host that does not resolve) the socket and executor are closed again.
        try {
            sendPing();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /** Send a "ping" packet to the UDP server on a new thread. */
    public final void sendPing() throws IOException {
        this.socket.getLocalPort();
        InetAddress serverAddress = InetAddress.getByName(this.host);
        byte[] ping = "ping".getBytes();

        // The ping is sent on a separate thread, so the constructor returns before it has gone
        // out.
        Runnable target = new LoginTask(this, ping, serverAddress, 1);
        new Thread(target).start();
    }

    /** Parse and process settings received from the UDP server. */
    public final void handleControlMessage(int length) {
        byte[] settings = new byte[length];
        // Only the received bytes are copied, because the buffer may still hold data from a longer
        // earlier packet.
        System.arraycopy(this.buffer, 0, settings, 0, length);
        String fullSettings = new String(settings, StandardCharsets.UTF_8);

        if (fullSettings.contains("settings")) {
            this.settingsReceived = true;
            MessageSender.handleSettings(fullSettings);
        }
    }

    public final void close() {
        // Clearing the flag first lets the receive loops stop at their next check.
        this.running.getAndSet(false);

        // Closing the socket unblocks a pending receive, which then throws an IOException.
        if (this.socket != null) this.socket.close();
        this.socket = null;

        if (this.keepAliveTask != null) this.keepAliveTask.cancel(true);
        if (this.executor != null) this.executor.shutdown();
    }
}
