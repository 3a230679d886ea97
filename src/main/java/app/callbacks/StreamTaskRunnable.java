/*
 * Applies a boolean to a view on the UI thread, with target cast according to mode. Mode 0 shows
 * or hides the stream activity's gamepad button. Any other mode passes the flag to a ToggleView's
 * updateState.
 */
package app.callbacks;

import android.view.View;

import com.elsaro.streaming.UI.StreamActivity;
import app.widget.ToggleView;

public final class StreamTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    public StreamTaskRunnable(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        boolean on = flag;
        switch (mode) {
            // GONE is used rather than INVISIBLE, so the hidden button takes no layout space.
            case 0:
                ((StreamActivity) target).gamepadButton.setVisibility(on ? View.VISIBLE : View.GONE);
                return;
            default:
                ToggleView toggleView = (ToggleView) target;
                toggleView.updateState(on);
                return;
        }
    }
}
