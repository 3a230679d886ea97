/*
 * Handles the dismissal of the stream's time dialog. onDismiss first removes the dialog when the
 * fragment manager is still usable, then branches on the stored error and on whether the user
 * chose to close. A positive error either shows the finished screen or restarts the watchdog and
 * cancels any running session starter. Otherwise the stream is marked ended and closing shows the
 * end message.
 */
package app.callbacks;

import androidx.fragment.app.FragmentManager;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;

import app.screen.TimeDialogFragment;
import app.holders.GameListLoader;

public final class DialogDismissListener implements TimeDialogFragment.TimeDialogListener {
    public final StreamActivity activity;
    public final TimeDialogFragment dialog;
    public final int error;

    public DialogDismissListener(StreamActivity streamActivity, TimeDialogFragment timeDialogFragment, int error) {
        this.activity = streamActivity;
        this.dialog = timeDialogFragment;
        this.error = error;
    }

    public final void onDismiss(boolean close) {
        StreamActivity streamActivity = this.activity;
        FragmentManager fragmentManager = streamActivity.fragmentManager;
        // Removal is skipped when the manager is null or destroyed. commitAllowingStateLoss does
        // not throw if the activity has already saved its state.
        if (!(fragmentManager == null || fragmentManager.isDestroyed())) {
            this.activity.fragmentManager.beginTransaction().remove(this.dialog).commitAllowingStateLoss();
        }
        int error = this.error;
        // An error of 0 or below takes the ended-stream path even when close is false.
        if (error > 0) {
            if (close) {
                streamActivity.showFinishedScreen(streamActivity.getString(R.string.close_game_title), this.activity.getString(R.string.see_soon), "happy");
            } else {
                streamActivity.startWatchdog();
                GameListLoader sessionStarter = this.activity.sessionStarter;
                if (sessionStarter != null) {
                    sessionStarter.cancel();
                }
            }
        } else {
            streamActivity.streamEnded = true;
            if (close) {
                StreamActivity.endStreamWithMessage(streamActivity, streamActivity.getString(R.string.close_game_title), this.activity.getString(R.string.see_soon), "happy");
            }
        }
    }
}
