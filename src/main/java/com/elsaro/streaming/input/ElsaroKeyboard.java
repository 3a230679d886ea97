/*
 * An on-screen keyboard view that turns key touches into JSON key packets sent through
 * MessageSender. The constructor loads alpha, shift and numeric layouts, shows the alpha one and
 * sends a connect message. onPress sends key-down packets, and onRelease toggles the shift, alt
 * and ctrl flags, swaps layouts, and sends key-up packets or a timed shift sequence for codes
 * above 1000. onDraw reads the same flags to paint a highlight over the active modifier keys.
 * sendKey timestamps a packet whenever the static PacketCounter.count reaches 20.
 */
package com.elsaro.streaming.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.client.core.input.PacketCounter;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.input.model.InitKeyboard;
import com.elsaro.streaming.input.model.KeyPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import app.client.core.network.data.MessageSender;

public class ElsaroKeyboard extends KeyboardView implements KeyboardView.OnKeyboardActionListener {
    public final Context context;
    public final Keyboard alphaKeyboard;
    public final Keyboard shiftKeyboard;
    public final Keyboard numKeyboard;
    /**
     * These modifier flags are flipped only in onRelease and are read by onPress and onDraw.
     */
    public boolean shiftOn;
    public boolean altOn;
    public boolean ctrlOn;
    /**
     * onRelease casts this to StreamActivity when code -3 is released, so it must hold a
     * StreamActivity before that key can be used.
     */
    public KeyboardHost listener;
    public final Gson gson;

    public ElsaroKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnKeyboardActionListener(this);
        alphaKeyboard = new Keyboard(context, R.xml.keyboard_alpha);
        shiftKeyboard = new Keyboard(context, R.xml.keyboard_shift);
        numKeyboard = new Keyboard(context, R.xml.keyboard_num);
        setKeyboard(alphaKeyboard);
        gson = new GsonBuilder().create();
        // The connect message goes out from the constructor, so inflating the view alone sends it.
        InitKeyboard initKeyboard = new InitKeyboard("keyboard", "connected");
        MessageSender.send(gson.toJson(initKeyboard));
        shiftOn = false;
        altOn = false;
        ctrlOn = false;
    }

    public final void sendKey(int code, boolean down) {
        // Any exception from building, serialising or sending the packet is caught and dropped, so
        // that key event is not sent and no error reaches the caller.
        try {
            // The counter is raised before the check, so starting from 0 the twentieth call gets a
            // timestamp and resets the counter to 0.
            PacketCounter.count++;
            KeyPacket packets = new KeyPacket("keyboard", "button", code, down);
            // Every 20th packet carries a timestamp
            if (PacketCounter.count >= 20) {
                packets.setTime(System.currentTimeMillis());
                PacketCounter.count = 0;
            } else {
                packets.setTime(null);
            }
            MessageSender.send(gson.toJson(packets));
        } catch (Exception e) {

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The highlight bounds are taken from the alpha layout's keys, whichever layout is
        // showing.
        List<Keyboard.Key> keys = alphaKeyboard.getKeys();
        for (Keyboard.Key key : keys) {
            // Highlight the active modifier keys (16 shift, 18 alt, 17 ctrl)
            if (key.codes[0] == 16 && shiftOn
                    || key.codes[0] == 18 && altOn
                    || key.codes[0] == 17 && ctrlOn) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.mark_key_bg);
                if (drawable != null) {
                    drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    drawable.draw(canvas);
                }
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

    }

    @Override
    public void onPress(int primaryCode) {
        // Key preview is turned off for codes 37 to 40, the three modifiers and the layout keys
        // -1, -2 and -3, and onRelease turns it back on.
        if ((primaryCode > 36 && primaryCode < 41) || primaryCode == 16 || primaryCode == 18
                || primaryCode == 17 || primaryCode == -2 || primaryCode == -1 || primaryCode == -3) {
            setPreviewEnabled(false);
        }
        // Shift is never sent on press, because its release only swaps the layout. For alt and
        // ctrl, the first tap sends key down here and its release sets the flag and returns, so
        // the key stays held. On the second tap, the press returns here and the release clears the
        // flag and falls through to send key up.
        if (primaryCode == 16) {
            return;
        }
        if (primaryCode == 18 && altOn) {
            return;
        }
        if (primaryCode == 17 && ctrlOn) {
            return;
        }
        // Negative layout codes are skipped, and codes above 1000 send nothing on press because
        // onRelease sends their whole sequence.
        if (primaryCode >= 0 && primaryCode <= 1000) {
            if (primaryCode > 36 && primaryCode < 41) {
                setPreviewEnabled(false);
            }
            sendKey(primaryCode, true);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        setPreviewEnabled(true);
        if (primaryCode == 16) {
            shiftOn = !shiftOn;
            if (shiftOn) {
                setKeyboard(shiftKeyboard);
            } else {
                setKeyboard(alphaKeyboard);
            }
            return;
        }

        if (primaryCode == 18) {
            altOn = !altOn;
            if (altOn) {
                return;
            }
        }

        if (primaryCode == 17) {
            ctrlOn = !ctrlOn;
            if (ctrlOn) {
                return;
            }
        }

        // Moving to the numeric layout clears shift, so returning with -2 shows the plain alpha
        // layout.
        if (primaryCode == -1) {
            shiftOn = false;
            setKeyboard(numKeyboard);
            return;
        }

        if (primaryCode == -2) {
            setKeyboard(alphaKeyboard);
            return;
        }

        if (primaryCode == -3) {
            ((StreamActivity) listener).toggleKeyboardPanel(false);
            return;
        }

        // Codes 1 to 999 send their key-up packet here. This also completes the second tap on alt
        // or ctrl.
        if (primaryCode > 0 && primaryCode < 1000) {
            sendKey(primaryCode, false);
        } else if (primaryCode > 1000) {
            // Codes above 1000 are sent as the key combined with shift
            final int code = primaryCode - 1000;
            // For example, code 1065 is sent as 16 down, 65 down, 65 up, 16 up, with 60, 40 and 60
            // ms pauses between the packets; the later ones are posted, so the UI thread does not
            // wait and shift up always follows.
            sendKey(16, true);
            postDelayed(() -> sendKey(code, true), 60);
            postDelayed(() -> sendKey(code, false), 100);
            postDelayed(() -> sendKey(16, false), 160);
            // Shift acts once: after a shifted key is sent, the layout returns to alpha.
            if (shiftOn) {
                setKeyboard(alphaKeyboard);
                shiftOn = false;
            }
        }
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    public interface KeyboardHost {
    }

    public void setElsaroKeyboardListener(KeyboardHost listener) {
        this.listener = listener;
    }
}
