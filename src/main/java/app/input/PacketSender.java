package app.input;

import com.elsaro.streaming.input.model.MouseBtnPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import messaging.MessageSender;
import stats.ConnectionState;

/**
 * Sends the press and release of a tap on the video, after its touch move, as the left button of
 * the touch screen.
 */
public final class PacketSender {
    public final Gson gson = new GsonBuilder().create();

    /**
     * True sends the press and false the release, both on button 0.
     */
    public void sendPress(boolean pressed) {
        MouseBtnPacket packet = new MouseBtnPacket("touchscreen", "button", 0, pressed);
        ConnectionState.packetCounter++;
        // Every 20th input packet carries the time, as the other senders do.
        if (ConnectionState.packetCounter >= 20) {
            packet.setTime(System.currentTimeMillis());
            ConnectionState.packetCounter = 0;
        }
        MessageSender.send(gson.toJson(packet));
    }
}
