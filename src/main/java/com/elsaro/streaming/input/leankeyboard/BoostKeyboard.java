/*
 * Holds rows of BoostKeysLine views and sends key events to the stream as KeyPacket JSON through
 * MessageSender. The first onMeasure builds the Gson instance, caches childCount and registers
 * this keyboard on every row, and sendKey and updateKeyCaps depend on both steps. shiftPressed and
 * updateKeyCaps set the letter case shown on the three alpha rows. sendKeyWithShift wraps one key
 * in shift down and up events.
 */
package com.elsaro.streaming.input.leankeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.elsaro.streaming.R;
import com.elsaro.streaming.input.model.KeyPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import messaging.MessageSender;
import stats.ConnectionState;

public class BoostKeyboard extends LinearLayout implements BoostKeysLine.KeysLineListener {
    /**
     * Cached on the first measure; onMeasure also reads 0 here as "not yet measured".
     */
    public int childCount;
    public boolean shiftPressed;
    public KeyboardListener listener;
    /**
     * Null until the first measure, so a sendKey before then fails inside its try and the key is
     * dropped.
     */
    public Gson gson;

    public BoostKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void resetShift() {
        shiftPressed = false;
        BoostKey shiftKey = findViewById(R.id.btn_key_shift_left);
        if (shiftKey != null) {
            // The flag and key caps are reset even when the layout has no left shift key.
            shiftKey.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shift_key_bg, null));
        }
        updateKeyCaps(shiftPressed);
    }

    public final void sendKey(int code, boolean isPressed) {
        try {
            // A static counter shared through ConnectionState and raised before the check: at 20
            // this packet gets a timestamp and the counter resets to 0.
            ConnectionState.packetCounter++;
            KeyPacket keyPacket = new KeyPacket("keyboard", "button", code, isPressed);
            // Only every 20th packet carries a timestamp.
            if (ConnectionState.packetCounter >= 20) {
                keyPacket.setTime(System.currentTimeMillis());
                ConnectionState.packetCounter = 0;
            } else {
                // A Gson built without serializeNulls leaves a null time out of the JSON.
                keyPacket.setTime(null);
            }

            // Any failure while building, serializing or sending is swallowed, so the caller gets
            // no signal.
            MessageSender.send(gson.toJson(keyPacket));
        } catch (Exception e) {
        }
    }

    // Presses the key while holding shift (key code 16).
    public final void sendKeyWithShift(int code) {
        try {
            // The sleeps block the calling thread for about 160 ms in all.
            sendKey(16, true);
            Thread.sleep(60);
            sendKey(code, true);
            Thread.sleep(40);
            sendKey(code, false);
            Thread.sleep(60);
            sendKey(16, false);
        } catch (Exception e) {
        }
    }

    public final void updateKeyCaps(boolean isUpper) {
        BoostKeysLine subLine;
        BoostKey key;
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);

            if (child instanceof BoostKeysLine) {
                int id = child.getId();

                if (id != R.id.bkl_alpha1 && id != R.id.bkl_alpha2 && id != R.id.bkl_alpha3) {
                    continue;
                }

                subLine = (BoostKeysLine) child;

                // The first and last child of each alpha row are skipped, so with keyCount 12 only
                // children 1 to 10 change. setAllCaps changes only how the text is shown.
                for (int t = 1; t < subLine.keyCount - 1; t++) {
                    child = subLine.getChildAt(t);

                    if (child instanceof BoostKey) {
                        key = (BoostKey) child;
                        key.setAllCaps(isUpper);
                    }
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With no children this block runs again on every measure.
        if (childCount == 0) {
            gson = new GsonBuilder().create();
            childCount = getChildCount();

            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);

                if (child instanceof BoostKeysLine) {
                    ((BoostKeysLine) child).setKeyLineListener(this);
                }
            }
        }
    }

    public interface KeyboardListener {
    }

    public void setBoostKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
