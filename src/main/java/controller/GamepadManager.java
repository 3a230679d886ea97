/*
 * Tracks gamepad and joystick devices and registers each with a remote side over MessageSender.
 * onDeviceAdded filters devices by input source and sends a "connected" controller message that
 * carries the device id as its name. It also installs a callback: the reply stores the assigned
 * controller id in controllerIdByDevice, sets up per-device axis, hat and flag state, and updates
 * the StreamActivity UI through runOnUiThread. The same callback maps vibrate requests from a
 * controller id back to the device's vibrator. reset sends "disconnected" for every registered
 * controller and empties the per-device maps. The vendor and product checks ask the InputManager
 * again on every call.
 */
package controller;

import android.hardware.input.InputManager;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;

import app.callbacks.StreamTaskRunnable;
import app.callbacks.StreamUiTask;
import app.callbacks.StreamUiUpdater;

import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.input.model.Controller;
import com.elsaro.streaming.input.model.Vibrator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.crash.CrashReporter;
import messaging.MessageSender;

public final class GamepadManager {
    public final Gson gson;
    public final InputManager inputManager;

    /**
     * Cast to StreamActivity in every registration reply, so it has to be set to one before the
     * first reply arrives.
     */
    public GamepadListener listener;
    public final SparseIntArray deviceFlags = new SparseIntArray();
    /**
     * Two axis slots per registered device, both starting at Short.MIN_VALUE (-32768).
     */
    public final SparseArray<short[]> axesByDevice = new SparseArray<>();
    /**
     * Four hat slots per registered device, starting at zero.
     */
    public final SparseArray<int[]> hatsByDevice = new SparseArray<>();
    public final Handler handler = new Handler();
    public final SparseBooleanArray dPadPressed = new SparseBooleanArray();
    public final SparseBooleanArray triggerPressed = new SparseBooleanArray();
    /**
     * Maps an Android device id to the controller id the reply assigned; hasSonyController, reset
     * and onVibrate read only this map to know which devices are registered.
     */
    public final SparseIntArray controllerIdByDevice = new SparseIntArray();
    /**
     * Marks a device whose connected message is out; onDeviceAdded skips it while set, and the
     * reply sets it back to false.
     */
    public final SparseBooleanArray connectedDevices = new SparseBooleanArray();

    public GamepadManager(InputManager inputManager) {
        this.inputManager = inputManager;
        this.gson = new GsonBuilder().create();
    }

    // Gamepad or joystick input source.
    public static boolean isGamepadSource(int sources) {
        // Each mask must match in full. For example, a source with only bit 1 of SOURCE_GAMEPAD
        // (1025) is rejected.
        return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    public final void onDeviceAdded(int addedDeviceId) {
        try {
            InputDevice inputDevice = this.inputManager.getInputDevice(addedDeviceId);
            // Devices that are gone, or are neither gamepad nor joystick by source mask, are never
            // sent.
            if (inputDevice == null || !isGamepadSource(inputDevice.getSources())) {
                return;
            }
            SparseBooleanArray connected = this.connectedDevices;
            if (connected.get(addedDeviceId)) {
                return;
            }
            Controller controller = new Controller();
            controller.setType("controller");
            controller.setAction("connected");
            // The device id travels as the name so the reply can be matched back to the device by
            // parseInt.
            controller.setName(String.valueOf(addedDeviceId));
            // MessageSender.callback is a single static slot, so each added device replaces
            // whatever callback an earlier call installed.
            MessageSender.callback = new MessageSender.Callback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onControllerRegistered(Controller registered) {
                    GamepadManager gamepadManager = GamepadManager.this;
                    try {
                        // A name that is not a number throws here and falls into the catch branch,
                        // which only refreshes the UI.
                        int deviceId = Integer.parseInt(registered.getName());
                        int id = registered.getId();
                        gamepadManager.controllerIdByDevice.put(deviceId, id);
                        gamepadManager.axesByDevice.put(deviceId, new short[]{Short.MIN_VALUE, Short.MIN_VALUE});
                        gamepadManager.hatsByDevice.put(deviceId, new int[]{0, 0, 0, 0});
                        gamepadManager.deviceFlags.put(deviceId, 0);
                        gamepadManager.dPadPressed.put(deviceId, false);
                        gamepadManager.triggerPressed.put(deviceId, false);
                        // Clears the pending mark set before sending, so a later onDeviceAdded for
                        // this device is no longer skipped.
                        gamepadManager.connectedDevices.put(deviceId, false);
                        boolean isSony = gamepadManager.isDualShock4(deviceId) || gamepadManager.isDualSense(deviceId);
                        ((StreamActivity) gamepadManager.listener).padConnected = true;
                        ((StreamActivity) gamepadManager.listener).runOnUiThread(new StreamUiUpdater((StreamActivity) gamepadManager.listener, isSony, 0));
                        // The gamepad button and the vibration text are updated only when the
                        // activity has created them.
                        if (((StreamActivity) gamepadManager.listener).gamepadButton != null) {
                            ((StreamActivity) gamepadManager.listener).runOnUiThread(new StreamTaskRunnable(0, (StreamActivity) gamepadManager.listener, false));
                        }
                        if (((StreamActivity) gamepadManager.listener).vibroText != null) {
                            ((StreamActivity) gamepadManager.listener).runOnUiThread(new StreamUiUpdater((StreamActivity) gamepadManager.listener, false, 1));
                        }
                    } catch (Exception ignored) {
                        ((StreamActivity) gamepadManager.listener).runOnUiThread(new StreamUiUpdater((StreamActivity) gamepadManager.listener, ((StreamActivity) gamepadManager.listener).gamepadManager.hasSonyController(), 0));
                        // With no registered controller left, padConnected is cleared.
                        if (((StreamActivity) gamepadManager.listener).gamepadManager.controllerIdByDevice.size() == 0) {
                            ((StreamActivity) gamepadManager.listener).padConnected = false;
                            ((StreamActivity) gamepadManager.listener).runOnUiThread(new StreamUiTask((StreamActivity) gamepadManager.listener, 3));
                        }
                        ((StreamActivity) gamepadManager.listener).setControlsLayoutVisible(true);
                    }
                }

                @Override
                public void onVibrate(Vibrator vibrator) {
                    GamepadManager gamepadManager = GamepadManager.this;
                    try {
                        int id = vibrator.getId();
                        // Reverse lookup from controller id to device id; an unknown id makes
                        // indexOfValue return -1, and failures in the lookups below, such as a
                        // device that is gone, are caught and ignored.
                        int index = gamepadManager.controllerIdByDevice.indexOfValue(id);
                        int deviceId = gamepadManager.controllerIdByDevice.keyAt(index);
                        // The longer side is used, at most 2000 ms. For example, left 2500 and
                        // right 300 give 2000 ms.
                        int duration = Math.min(Math.max(vibrator.getLeft(), vibrator.getRight()), 2000);
                        android.os.Vibrator deviceVibrator = gamepadManager.inputManager.getInputDevice(deviceId).getVibrator();
                        // A zero duration, for example when both sides are 0, sends nothing;
                        // devices without a vibrator are skipped too.
                        if (deviceVibrator == null || duration <= 0) {
                            return;
                        }
                        deviceVibrator.vibrate(duration);
                    } catch (Exception ignored) {
                    }
                }
            };
            // Sent once the callback and the flag are in place: the gateway's reply can come before
            // this thread gets back here.
            connected.put(addedDeviceId, true);
            MessageSender.send(this.gson.toJson(controller));
        } catch (Exception e) {
            // Any failure while registering is reported and not rethrown.
            CrashReporter.getInstance().recordException(e);
        }
    }

    public final boolean hasSonyController() {
        // Loops over registered devices only; an empty map returns false.
        for (int i = 0; i < this.controllerIdByDevice.size(); i++) {
            int deviceId = this.controllerIdByDevice.keyAt(i);
            if (isDualShock4(deviceId) || isDualSense(deviceId)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isDualShock4(int deviceId) {
        try {
            InputDevice inputDevice = this.inputManager.getInputDevice(deviceId);
            // A device id that no longer resolves counts as not matching.
            if (inputDevice == null) {
                return false;
            }
            // Both the vendor id and the product id have to match.
            return inputDevice.getVendorId() == 1356 && inputDevice.getProductId() == 1476;
        } catch (Exception ignored) {
            return false;
        }
    }

    public final boolean isDualSense(int deviceId) {
        try {
            InputDevice inputDevice = this.inputManager.getInputDevice(deviceId);
            if (inputDevice == null) {
                return false;
            }
            return inputDevice.getVendorId() == 1356 && inputDevice.getProductId() == 3302;
        } catch (Exception ignored) {
            return false;
        }
    }

    /** Microsoft's pads (vendor 1118) speak XInput. */
    public final boolean isXInputDevice(int deviceId) {
        try {
            InputDevice inputDevice = this.inputManager.getInputDevice(deviceId);
            return inputDevice != null && inputDevice.getVendorId() == 1118;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A DirectInput-style pad: it reports buttons C and Z, which XInput pads have not, so its face
     * buttons come one code off.
     */
    public final boolean isLegacyDevice(int deviceId) {
        try {
            InputDevice inputDevice = this.inputManager.getInputDevice(deviceId);
            // XInput pads are ruled out before the key probe, whatever keys they report.
            if (inputDevice == null || isXInputDevice(deviceId)) {
                return false;
            }
            // hasKeys answers in the order the codes are passed, so index 0 is C and 1 is Z; both
            // must be present.
            boolean[] keys = inputDevice.hasKeys(KeyEvent.KEYCODE_BUTTON_C, KeyEvent.KEYCODE_BUTTON_Z);
            return keys[0] && keys[1];
        } catch (Exception ignored) {
            return false;
        }
    }

    public final void reset() {
        SparseIntArray controllerIds = this.controllerIdByDevice;
        SparseArray<int[]> hats = this.hatsByDevice;
        SparseIntArray flags = this.deviceFlags;
        SparseArray<short[]> axes = this.axesByDevice;
        // Walk backwards so that deleting the current entry does not skip the next one.
        for (int i = controllerIds.size() - 1; i >= 0; i--) {
            int deviceId = controllerIds.keyAt(i);
            // Sends the stored controller id, not the device id.
            GamepadNative.sendDisconnected(controllerIds.get(deviceId));
            controllerIds.delete(deviceId);
            axes.delete(deviceId);
            hats.delete(deviceId);
            flags.delete(deviceId);
        }
        // The clears after the loop also empty dPadPressed and triggerPressed, which the loop does
        // not touch; connectedDevices is kept.
        axes.clear();
        hats.clear();
        flags.clear();
        this.dPadPressed.clear();
        this.triggerPressed.clear();
        controllerIds.clear();
    }

    public interface GamepadListener {
    }
}
