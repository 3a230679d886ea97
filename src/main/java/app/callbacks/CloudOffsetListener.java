package app.callbacks;

import app.ui.FreeMessageFragment;
import app.ui.ModalMessageFragment3;
import com.elsaro.streaming.UI.CloudActivity;

/**
 * The cloud activity behind the queue modal's button and the games tab's free-time notice.
 */
public final class CloudOffsetListener implements ModalMessageFragment3.ModalCallback {
    public final CloudActivity activity;

    public CloudOffsetListener(CloudActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows how much free play time is left; its OK button goes back to the saved screen.
     */
    public void showFreeTimeMessage() {
        FreeMessageFragment fragment = new FreeMessageFragment();
        fragment.listener = new CloudCallbacks(activity);
        activity.mFragmentManager.beginTransaction()
                .replace(activity.fragmentContainerId, fragment)
                .commitAllowingStateLoss();
    }
}
