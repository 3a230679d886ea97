package app.tasks;

import android.os.Build;

import androidx.core.app.c_2;

import com.elsaro.streaming.input.VirtualController;
import com.elsaro.streaming.input.model.Controller;
import com.elsaro.streaming.input.model.Vibrator;

import messaging.MessageSender;

public final class ControllerListener implements MessageSender.Listener {
    public final VirtualController.Panel virtualController;

    public ControllerListener(VirtualController.Panel virtualController2) {
        this.virtualController = virtualController2;
    }

    @Override
    public final void onController(Controller controller) {
        VirtualController.Panel virtualController2 = this.virtualController;
        try {
            String name = controller.getName();
            String action = controller.getAction();
            // Only a connect event for the on-screen virtual controller binds its listeners; other
            // controllers and actions are ignored.
            if (name.equalsIgnoreCase("Android virtual controller") && action.equalsIgnoreCase("connected")) {
                virtualController2.controllerId = controller.getId();
                virtualController2.bindListeners(true);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onVibrate(Vibrator vibrator) {
        VirtualController.Panel virtualController2 = this.virtualController;
        if (virtualController2.vibrationEnabled) {
            // From API 26 the vibrator takes an effect object; older versions take the 100 ms
            // duration directly.
            if (Build.VERSION.SDK_INT >= 26) {
                virtualController2.vibrator.vibrate(c_2.k(100L));
            } else {
                virtualController2.vibrator.vibrate(100L);
            }
        }
    }
}
