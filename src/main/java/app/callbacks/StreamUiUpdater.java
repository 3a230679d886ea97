/*
 * Updates stream activity views from a flag, chosen by mode. Mode 0 switches the keyboard and
 * close-menu hints between triangle/circle and Y/B icons, then refreshes whichever panel is open.
 * Any other mode shows or hides the vibration text.
 */
package app.callbacks;

import android.view.View;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;

public final class StreamUiUpdater implements Runnable {
    public final int mode;
    public final StreamActivity activity;
    public final boolean flag;

    public StreamUiUpdater(StreamActivity activity, boolean flag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        StreamActivity activity = this.activity;
        boolean flag = this.flag;
        switch (mode) {
            case 0:
                boolean sonyPad = flag;
                if (sonyPad) {
                    activity.showKeyboardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_triangle, 0, 0, 0);
                    activity.closeMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle, 0, 0, 0);
                } else {
                    activity.showKeyboardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_y, 0, 0, 0);
                    activity.closeMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_b, 0, 0, 0);
                }
                // Bottom tips are refreshed when the controls are visible, otherwise the keyboard
                // panel is refreshed if it is visible. When neither is visible, only the icons
                // change.
                if (activity.controlsLayout.getVisibility() == View.VISIBLE) {
                    activity.setBottomTipsVisible(true);
                } else if (activity.keyboardContainer.getVisibility() == View.VISIBLE) {
                    activity.toggleKeyboardPanel(true);
                }
                return;
            default:
                // The text is set to GONE when the flag is false, so it frees its space.
                activity.vibroText.setVisibility(flag ? View.VISIBLE : View.GONE);
                return;
        }
    }
}
