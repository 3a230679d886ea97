/*
 * Handles MessageSender callbacks for a VirtualController. A registration whose name is "Android
 * virtual controller" and whose action is "connected" stores the controller's id and binds its
 * listeners, and a vibrate request buzzes the device for 100 ms when vibration is enabled. onReady
 * does nothing.
 */
package app.tasks;

import android.os.Build;
import android.os.VibrationEffect;

import com.elsaro.streaming.input.VirtualController.VirtualController;
import com.elsaro.streaming.input.model.Controller;
import com.elsaro.streaming.input.model.Vibrator;

import messaging.MessageSender;

public final class ControllerListener implements MessageSender.Callback {
    public final VirtualController virtualController;

    public ControllerListener(VirtualController virtualController) {
        this.virtualController = virtualController;
    }

    @Override
    public final void onControllerRegistered(Controller controller) {
        try {
            String name = controller.getName();
            String action = controller.getAction();
            // Both comparisons ignore case; a null name or action throws, and that or any other
            // exception here is caught and dropped, so no listeners are bound.
            if (name.equalsIgnoreCase("Android virtual controller") && action.equalsIgnoreCase("connected")) {
                virtualController.controllerId = controller.getId();
                virtualController.bindListeners(true);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onVibrate(Vibrator vibrator) {
        if (virtualController.vibrationEnabled) {
            // VibrationEffect exists only from API 26, so older devices use the plain duration
            // call; the vibrator payload is not read in either case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                virtualController.vibrator.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                virtualController.vibrator.vibrate(100L);
            }
        }
    }
}
