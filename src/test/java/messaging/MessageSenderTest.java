/*
 * Feeds a fixed series of control-channel messages through MessageSender.handleSettings, with
 * recording handlers in its static slots, then checks which handlers ran and in what order. Each
 * handler appends one line to calls, so a single list comparison covers both the routing and the
 * order. The slots are static and shared across tests, so tearDown empties them after each test.
 */
package messaging;

import static org.junit.Assert.assertEquals;

import com.elsaro.streaming.input.model.Controller;
import com.elsaro.streaming.input.model.Vibrator;
import com.elsaro.streaming.network.api.model.ServerStreamSettings;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The control channel's incoming messages reach the slot their type and action name. */
public class MessageSenderTest {
    /**
     * One entry per handler call, in arrival order; JUnit makes a new instance for each test, so
     * it starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        // Without this reset, a later test would still find these recording handlers and a
        // recovery mode of 2.
        MessageSender.reconnector = null;
        MessageSender.streamCallbacks = null;
        MessageSender.errorHandler = null;
        MessageSender.statsReporter = null;
        MessageSender.callback = null;
        MessageSender.recoveryMode = 0;
    }

    @Test
    public void eachMessageReachesItsSlot() {
        MessageSender.reconnector = key -> calls.add("key " + key);
        MessageSender.streamCallbacks = udp -> calls.add("udp " + udp.getIp() + " " + udp.getAudioport() + " " + udp.getVideoport());
        MessageSender.errorHandler = (key, server, session, error) -> calls.add("error " + key + " " + server + " " + session + " " + error);
        MessageSender.statsReporter = new MessageSender.StatsCallback() {
            public void reportStats() {
                calls.add("status");
            }

            public void applyStreamSettings(ServerStreamSettings s) {
                calls.add("size " + s.getWidth() + "x" + s.getHeight());
            }
        };
        MessageSender.callback = new MessageSender.Callback() {
            // Records nothing, so a call to it leaves no trace in the expected list.
            public void onReady() {
            }

            public void onControllerRegistered(Controller c) {
                calls.add("controller");
            }

            public void onVibrate(Vibrator v) {
                calls.add("vibration");
            }
        };
        // The last two inputs, an unknown action and text that is not JSON, must return without
        // throwing and without reaching any slot.
        for (String m : new String[]{
                "{\"type\":\"settings\",\"action\":\"udp\",\"ip\":\"localhost\",\"audioport\":5001,\"videoport\":5002}",
                "{\"type\":\"stream\",\"action\":\"key\",\"value\":\"abcd\"}",
                "{\"type\":\"settings\",\"action\":\"stream\",\"width\":1280,\"height\":720}",
                "{\"type\":\"stream\",\"action\":\"status\"}",
                "{\"type\":\"stream\",\"action\":\"recovery\",\"value\":2}",
                "{\"type\":\"error\",\"action\":\"resources\",\"key\":\"k\",\"server\":\"s\",\"session\":\"id\",\"error\":\"none\"}",
                "{\"type\":\"controller\",\"action\":\"connected\",\"name\":\"pad\",\"id\":3}",
                "{\"type\":\"controller\",\"action\":\"vibration\",\"id\":3,\"left\":100,\"right\":0}",
                "{\"type\":\"stream\",\"action\":\"unknown\"}", "not json"}) {
            MessageSender.handleSettings(m);
        }
        // Seven entries for ten messages: recovery sets a field rather than calling a handler, and
        // the last two add nothing.
        assertEquals(List.of("udp localhost 5001 5002", "key abcd", "size 1280x720", "status", "error k s id none",
                "controller", "vibration"), calls);
        // The recovery message's value of 2 ends up in recoveryMode.
        assertEquals(2, MessageSender.recoveryMode);
    }
}
