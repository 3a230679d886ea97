/*
 * Turns controller events into JSON messages for MessageSender: a disconnect notice, axis values,
 * button states and pad values. All of them share one lazily built Gson. The three input senders
 * share the global ConnectionState.packetCounter, so timestamps are spaced by the combined packet
 * count rather than per kind. An id of 0 makes those senders return without sending or counting.
 */
package controller;

import com.elsaro.streaming.input.model.AxesPacket;
import com.elsaro.streaming.input.model.ButtonPacket;
import com.elsaro.streaming.input.model.Controller;
import com.elsaro.streaming.input.model.PadPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import stats.ConnectionState;
import messaging.MessageSender;

public final class GamepadNative {
    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * Sends no time field, does not touch the packet counter, and sends even for id 0.
     */
    public static void sendDisconnected(int id) {
        Controller controller = new Controller();
        controller.setType("controller");
        controller.setAction("disconnected");
        controller.setId(id);
        MessageSender.send(getGson().toJson(controller));
    }

    public static void sendAxes(int id, int index, int value) {
        Long time;
        if (id == 0) {
            return;
        }
        ConnectionState.packetCounter++;
        AxesPacket axesPacket = new AxesPacket("controller", "axes", id, index, value);
        try {
            // Only every 20th packet carries a timestamp.
            if (ConnectionState.packetCounter >= 20) {
                time = System.currentTimeMillis();
                ConnectionState.packetCounter = 0;
            } else {
                // Gson built without serializeNulls leaves a null field out, so unstamped packets
                // have no time key.
                time = null;
            }
            axesPacket.setTime(time);
            // Failures in serializing or sending are ignored, after the counter has already moved.
            MessageSender.send(getGson().toJson(axesPacket));
        } catch (Exception ignored) {
        }
    }

    public static void sendButton(int id, byte value, int index) {
        Long time;
        if (id == 0) {
            return;
        }
        ConnectionState.packetCounter++;
        ButtonPacket buttonPacket = new ButtonPacket("controller", "button", id, index, value);
        try {
            // The counter is shared: after 12 axis packets, the 8th button call brings it to 20,
            // gets the time, and sets it back to 0.
            if (ConnectionState.packetCounter >= 20) {
                time = System.currentTimeMillis();
                ConnectionState.packetCounter = 0;
            } else {
                time = null;
            }
            buttonPacket.setTime(time);
            MessageSender.send(getGson().toJson(buttonPacket));
        } catch (Exception ignored) {
        }
    }

    public static void sendPad(int id, int value) {
        Long time;
        if (id == 0) {
            return;
        }
        ConnectionState.packetCounter++;
        PadPacket padPacket = new PadPacket("controller", "pad", id, value);
        try {
            if (ConnectionState.packetCounter >= 20) {
                time = System.currentTimeMillis();
                ConnectionState.packetCounter = 0;
            } else {
                time = null;
            }
            padPacket.setTime(time);
            MessageSender.send(getGson().toJson(padPacket));
        } catch (Exception ignored) {
        }
    }
}
