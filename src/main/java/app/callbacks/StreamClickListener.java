package app.callbacks;

import android.view.View;

import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.input.VirtualController.VirtualController;

/**
 * Clicks of the stream screen's controls menu, by code: 0 show the menu, 1 the poor-connection
 * icon (shows the stats behind it), 2 the keyboard, 3 the stats panel, 4 the sub-menu, 5 the
 * virtual pad's vibration.
 */
public final class StreamClickListener implements View.OnClickListener {
    public final StreamActivity activity;
    public final int code;

    public StreamClickListener(StreamActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        StreamActivity activity = this.activity;
        switch (code) {
            case 0:
                activity.setControlsLayoutVisible(true);
                // Reopening the menu brings the stats panel back in its last on or off state.
                activity.updateStatsToggle(activity.statsShown);
                return;
            case 1:
                activity.statsShown = true;
                // Unlike code 3, this only turns the stats on and never off.
                activity.updateStatsToggle(true);
                return;
            case 2:
                activity.toggleKeyboardPanel(true);
                return;
            case 3:
                // The stats button flips the panel on or off.
                activity.statsShown = !activity.statsShown;
                activity.updateStatsToggle(activity.statsShown);
                return;
            case 4:
                // This toggles by the sub-menu's current visibility, not by a stored flag.
                boolean shown = activity.controlsSubLayout.getVisibility() == View.VISIBLE;
                activity.controlsSubLayout.setVisibility(shown ? View.GONE : View.VISIBLE);
                return;
            case 5:
                // Kept in the prefs, so a virtual pad opened later starts with it.
                boolean vibration = !activity.prefs.prefs.getBoolean("Vibration", true);
                activity.prefs.putBoolean("Vibration", vibration);
                VirtualController vc = activity.virtualController;
                // No pad exists until code 2 of StreamControlClickListener creates one.
                if (vc != null) {
                    vc.vibrationEnabled = vibration;
                }
                // Half alpha shows that vibration is off.
                activity.vibroText.setAlpha(vibration ? 1f : 0.5f);
                return;
            default:
                return;
        }
    }
}
