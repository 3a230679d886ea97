/*
 * Runs one piece of work on a plain background thread, picked by code. For code 0 the owner is the
 * start screen, which gets both the login reply and any maintenance redirect through a
 * StartLoginCallback. For any other code the owner is a UDP transport, and its ping bytes are sent
 * once through its socket.
 */
package app.callbacks;

import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.request.LoginRequest;

import java.net.DatagramPacket;
import java.net.InetAddress;

import app.api.callback.StartLoginCallback;
import app.network.CloudApiHolder;
import app.rtp.UdpTransport;

/**
 * Work run on a plain background thread; the code picks it: 0 logs in with e-mail and password,
 * 1 sends a UDP transport's ping datagram to its server.
 */
public final class LoginTask implements Runnable {
    /**
     * The run method casts these by code: for 0 a StartActivity, the e-mail and the password;
     * otherwise a UdpTransport, the ping bytes and the InetAddress.
     */
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int code;

    public LoginTask(Object owner, Object first, Object second, int code) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 0: {
                StartActivity activity = (StartActivity) owner;
                LoginRequest request = new LoginRequest();
                request.setEmail((String) first);
                request.setPassword((String) second);
                StartLoginCallback callback = new StartLoginCallback();
                callback.listener = activity;
                callback.maintenanceHandler = activity;
                CloudApiHolder.getElsaroApi().login(request).enqueue(callback);
                break;
            }
            // Every code other than 0 lands here, not only 1.
            default: {
                UdpTransport transport = (UdpTransport) owner;
                byte[] ping = (byte[]) first;
                try {
                    // The target is the address in second at the transport's own port. A failed
                    // send is recorded with the crash reporter instead of thrown, so the thread
                    // ends quietly.
                    transport.socket.send(new DatagramPacket(ping, ping.length, (InetAddress) second, transport.port));
                } catch (Exception e) {
                    app.crash.CrashReporter.getInstance().recordException(e);
                }
                break;
            }
        }
    }
}
