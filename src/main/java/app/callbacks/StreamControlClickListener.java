package app.callbacks;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.input.VirtualController.VirtualController;
import com.elsaro.streaming.input.leankeyboard.BoostKeyboard;
import com.elsaro.streaming.input.model.Controller;

import app.tasks.ControllerListener;
import messaging.MessageSender;

/**
 * Clicks of the stream screen's controls, by code: 0 hide the keyboard, 1 fold the menu, 2 open
 * the virtual gamepad, 3 type the clipboard's text, 4 the microphone, 5 shut down.
 */
public final class StreamControlClickListener implements View.OnClickListener {
    public final StreamActivity activity;
    public final int code;

    public StreamControlClickListener(StreamActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        StreamActivity activity = this.activity;
        switch (code) {
            case 0:
                activity.toggleKeyboardPanel(false);
                return;
            case 1:
                activity.setControlsLayoutVisible(false);
                activity.animateShowControls(true);
                return;
            case 2: {
                // The pad is registered like a physical one; the gateway's reply with its id binds
                // the buttons (ControllerListener).
                VirtualController vc = new VirtualController(activity);
                vc.vibrationEnabled = activity.prefs.prefs.getBoolean("Vibration", true);
                vc.callback = new StreamCallbacks(activity);
                activity.virtualController = vc;
                // The flag and the disabled aspect layout stay set while the pad is in use.
                activity.inputBlocked = true;
                activity.setControlsLayoutVisible(false);
                activity.updateStatsToggle(false);
                activity.aspectLayout.setEnabled(false);
                // This replaces the sender's earlier callback. It must come before the send below,
                // or the gateway's reply with the pad's id would reach the old listener.
                MessageSender.callback = new ControllerListener(vc);
                Controller controller = new Controller();
                controller.setType("controller");
                controller.setAction("connected");
                controller.setName("Android virtual controller");
                MessageSender.send(activity.gson.toJson(controller));
                return;
            }
            case 3: {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // An empty clipboard, or a first item without text, types nothing.
                if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                    return;
                }
                // The text is read on the UI thread, and the worker only gets this fixed string.
                final String text = clip.getItemAt(0).getText().toString();
                final BoostKeyboard keyboard = activity.alphaKeyboard;
                // Typed key by key as the on-screen keyboard would, off the UI thread because each
                // key waits between press and release.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        typeText(keyboard, text);
                    }
                }).start();
                return;
            }
            case 4:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    activity.toggleMicrophone();
                } else {
                    // The answer comes to onRequestPermissionsResult, code 24.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 24);
                }
                return;
            case 5:
                activity.showExitDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Letters, digits, space and new line use the key codes of the on-screen keyboard (capitals
     * with shift held); other characters have no key there and are skipped.
     */
    static void typeText(BoostKeyboard keyboard, String text) {
        // There is no pause between keys, only the hold inside each one.
        for (char c : text.toCharArray()) {
            int code;
            boolean shift = false;
            if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == ' ') {
                // A lower-case letter is sent as its upper-case code without shift, so 'a' (97)
                // goes as 65. Digits and space pass through toUpperCase unchanged.
                code = Character.toUpperCase(c);
            } else if (c >= 'A' && c <= 'Z') {
                code = c;
                // A capital sends the same code as its lower case, with shift added, so 'A' and
                // 'a' both give 65.
                shift = true;
            } else if (c == '\n') {
                code = 13;
            } else {
                continue;
            }
            if (shift) {
                // For shifted keys, the press, hold and release are left to sendKeyWithShift.
                keyboard.sendKeyWithShift(code);
            } else {
                try {
                    keyboard.sendKey(code, true);
                    // Each plain key is held for 60 ms, so 50 plain characters take at least 3 s.
                    Thread.sleep(60);
                    keyboard.sendKey(code, false);
                } catch (InterruptedException e) {
                    // An interrupt stops the rest of the text from being typed.
                    return;
                }
            }
        }
    }
}
