package app.callbacks;

import controller.GamepadManager;
import controller.GamepadNative;

/**
 * Runs an action that needs an index and a value; type 0 shows the loader's progress (index is
 * the title), any other type sends a gamepad event.
 */
public final class IndexedRunnable implements Runnable {
    public final int type;
    public final int index;
    public final Object target;
    public final int value;

    public IndexedRunnable(Object target, int index, int value, int type) {
        this.type = type;
        this.target = target;
        this.index = index;
        this.value = value;
    }

    @Override
    public final void run() {
        int type = this.type;
        int value = this.value;
        int index = this.index;
        Object target = this.target;
        switch (type) {
            case 0:
                ((StreamStatusListener) target).activity.loadingView.showProgress(index, value);
                return;
            default:
                GamepadManager manager = (GamepadManager) target;
                // Sends button value as released (0) for the controller mapped to device id
                // index; an unmapped device gives id 0, which sendButton ignores.
                GamepadNative.sendButton(manager.controllerIdByDevice.get(index), (byte) 0, value);
                return;
        }
    }
}
