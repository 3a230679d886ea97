/*
 * Turns touches on an on-screen gamepad into GamepadNative calls for one controller id. Sticks
 * report through onJoystickMove and buttons through onButtonAction, but only after
 * bindListeners(true) has registered this object on the activity's stick and button views. A press
 * can first set off a short vibration. The close id hands control back to the stream activity: it
 * restores that screen's controls, reports the pad as disconnected, calls bindListeners(false) and
 * unblocks input. controllerId and vibrationEnabled are public and read on every event, so they
 * must be set before events arrive.
 */
package com.elsaro.streaming.input.VirtualController;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callbacks.StreamCallbacks;
import app.tasks.BackgroundTask;
import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;
import controller.GamepadNative;

/**
 * Both listener callbacks pass straight to GamepadNative, with no queue or state in between.
 */
public final class VirtualController implements BoostButton.ButtonListener, Joystick.JoystickListener {
    public final Context context;
    public final Vibrator vibrator;
    public final ConstraintLayout layout;
    /**
     * Null until assigned, and then the close id does nothing beyond the vibration; it must be a
     * StreamCallbacks, since onButtonAction casts it.
     */
    public StreamCallback callback;
    /**
     * False by default, so presses stay silent until a caller turns it on.
     */
    public boolean vibrationEnabled;
    public int axisOneValue;
    public int axisTwoValue;
    /**
     * Passed to every GamepadNative call, and 0 until a caller assigns one.
     */
    public int controllerId;

    public VirtualController(StreamActivity streamActivity) {
        this.context = streamActivity;
        // The activity's content view must already be set, or findViewById finds nothing and
        // layout is null.
        this.layout = streamActivity.findViewById(R.id.cl_virtual_controller);
        axisOneValue = 0;
        axisTwoValue = 0;
        this.vibrator = (Vibrator) streamActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // Ids 0-19 are buttons, 20 closes the controller, 21-29 are axes and 31-39 are hat directions.
    public final void onButtonAction(int id, boolean pressed) {
        // Only presses vibrate, not releases, and the pulse is 40 ms on both API paths.
        if (pressed && this.vibrationEnabled) {
            // VibrationEffect exists from API 26 (Android O), so older devices take the
            // duration-only overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.vibrator.vibrate(VibrationEffect.createOneShot(40L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                this.vibrator.vibrate(40L);
            }
        }
        if (id >= 0 && id < 20) {
            // The id goes through unchanged as the button index, with 1 for pressed and 0 for
            // released.
            GamepadNative.sendButton(this.controllerId, pressed ? (byte) 1 : (byte) 0, id);
        } else if (id == 20 && !pressed) {
            // Closing acts on the release of id 20; its press does nothing but vibrate.
            StreamCallback streamCallback = this.callback;
            if (streamCallback != null) {
                StreamCallbacks streamCallbacks = (StreamCallbacks) streamCallback;
                StreamActivity streamActivity = streamCallbacks.activity;
                streamActivity.setControlsLayoutVisible(true);
                streamActivity.updateStatsToggle(streamActivity.statsShown);
                streamActivity.aspectLayout.setEnabled(true);
                VirtualController virtualController = streamActivity.virtualController;
                if (virtualController != null) {
                    // This goes through the activity's current controller, not this object, and is
                    // skipped when the activity holds none.
                    GamepadNative.sendDisconnected(virtualController.controllerId);
                    virtualController.bindListeners(false);
                }
                streamActivity.inputBlocked = false;
            }
        } else if (id > 20 && id < 30) {
            // Digital axis: pressed gives 1*2*32767-32767 = 32767 and released gives -32767, and
            // id 22 drives axis 2.
            GamepadNative.sendAxes(this.controllerId, id - 20, ((pressed ? 1 : 0) * 2 * 32767) - 32767);
        } else if (id > 30 && id < 40) {
            // A press sends id-30 (id 33 sends 3), and any release sends 0. Id 30 and ids of 40 or
            // more match no branch and send nothing.
            GamepadNative.sendPad(this.controllerId, pressed ? id - 30 : 0);
        }
    }

    /**
     * The left stick drives axes 0 and 1, the right one 3 and 4, in -32767..32767 like a pad's.
     */
    @Override
    public final void onJoystickMove(Joystick joystick, float x, float y) {
        // Any stick other than bj_left is treated as the right stick.
        boolean left = joystick.getId() == R.id.bj_left;
        // The cast truncates toward zero, so x = 0.5 gives 16383.5, which becomes 16383.
        GamepadNative.sendAxes(this.controllerId, left ? 0 : 3, (int) (x * 32767));
        GamepadNative.sendAxes(this.controllerId, left ? 1 : 4, (int) (y * 32767));
    }

    public final void bindListeners(boolean bind) {
        ((StreamActivity) this.context).runOnUiThread(new BackgroundTask(0, this, bind));
        // The UI-thread task is posted for both values, but only true attaches listeners, to 2
        // sticks and 17 buttons. Each of those ids must exist in the layout, or the call on the
        // null view fails.
        if (bind) {
            Activity activity = (Activity) this.context;
            ((Joystick) activity.findViewById(R.id.bj_left)).setJoystickListener(this);
            ((Joystick) activity.findViewById(R.id.bj_right)).setJoystickListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_lt)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_lb)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_rb)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_rt)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_select)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_start)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_controller)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_lts)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_rts)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_a)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_b)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_x)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_y)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_pad_up)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_pad_down)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_pad_left)).setButtonListener(this);
            ((BoostButton) activity.findViewById(R.id.bb_pad_right)).setButtonListener(this);
        }
    }

    /** The stream screen's side (StreamCallbacks), reached when the pad is closed. */
    public interface StreamCallback {
    }
}
