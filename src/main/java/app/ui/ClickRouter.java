/*
 * One click listener serves several screens: an integer action code fixed at construction picks a
 * branch in onClick, which casts the held fragment to the class that branch expects and calls into
 * its listener or host activity. Codes 0 through 9 have their own branches, and any other value is
 * handled as a click on the terminate screen. The casts are unchecked, so the fragment passed in
 * must match the code, or the click throws ClassCastException.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.UI.StartActivityListener;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.UI.StreamActivityListener;

import app.auth.LoginAutoFragment;
import app.auth.SignupFragment;
import app.auth.UpdateFragment;
import app.callbacks.CloudCallbacks;
import app.callbacks.CloudOffsetListener;
import app.callbacks.StreamUiTask;
import app.screen.TerminateFragment;

public final class ClickRouter implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 through 9 are explicit cases and every other value falls to
     * the default branch.
     */
    public final int action;
    /**
     * Cast to a different fragment class in each branch, so its runtime type has to agree with
     * action.
     */
    public final Fragment target;

    public ClickRouter(Fragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        int i = this.action;
        Fragment target = this.target;
        switch (i) {
            case 0: {
                ((CustomDialogFragment) target).listener.onCancel(((CustomDialogFragment) target).dialogType);
                return;
            }
            case 1: {
                ((CloudActivity) ((DevicesFragment) target).presenter).openConfirmDialog(1);
                return;
            }
            case 2: {
                ((QueueFragment) target).setQueueDimmed(true);
                return;
            }
            case 3: {
                ((CloudActivity.CloudActivityListener) ((LastSessionCheckFragment) target).listener).onSessionStatus(0, 0, 0, null);
                return;
            }
            case 4: {
                // The socket is reconnected only when it is down, before the activity switches to
                // screen 1 and refreshes its nav bar colors and selection.
                CloudActivity activity = ((CloudOffsetListener) ((ModalQueueFragment) target).callback).activity;
                if (!activity.mSocket.connected) {
                    activity.connectSocket();
                }
                activity.currentScreen = 1;
                activity.setNavBarColors();
                activity.restoreNavSelection();
                return;
            }
            case 5: {
                ((QueueDialogFragment) target).gameListener.onCancel(((QueueDialogFragment) target).dialogType);
                return;
            }
            case 6: {
                CloudCallbacks callbacks = (CloudCallbacks) ((LoginValidatedFragment) target).listener;

                callbacks.activity.restoreNavSelection();
                return;
            }
            case 7: {
                StartActivity host = (StartActivity) ((LoginAutoFragment) target).host;
                // The screen field is set before showScreen(0) runs.
                host.screen = StartActivity.Screen.FORGOT;
                host.showScreen(0);
                return;
            }
            case 8: {
                ((SignupFragment) target).uiHelper.hideKeyboard(((SignupFragment) target).mainLayout);
                ((StartActivity) ((SignupFragment) target).host).goBack();
                return;
            }
            case 9: {
                StartActivity.Screen localStartScreen = StartActivity.Screen.WELCOME;
                StartActivity activity = ((StartActivityListener) ((UpdateFragment) target).listener).activity;
                // WELCOME is stored before checkSavedSession runs, so that call sees the welcome
                // screen as current.
                activity.screen = localStartScreen;
                activity.checkSavedSession();
                return;
            }
            default: {
                StreamActivity act = ((StreamActivityListener) ((TerminateFragment) target).listener).activity;
                // Posts a StreamUiTask with code 5 to the UI thread instead of running it inline
                // in the click.
                act.runOnUiThread(new StreamUiTask(act, 5));
            }
        }
    }
}
