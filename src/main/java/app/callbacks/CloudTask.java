package app.callbacks;

import app.ui.LoginValidatedFragment;
import com.elsaro.streaming.UI.CloudActivity;

/**
 * UI-thread work of a cloud call's reply. Code 1: the QR log-in was validated, so the validated
 * notice opens; its button goes back to the saved screen.
 */
public final class CloudTask implements Runnable {
    public final CloudActivity.ConnectListener listener;
    public final int code;

    public CloudTask(CloudActivity.ConnectListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        // Codes other than 1 do nothing.
        if (code == 1) {
            // The activity is read when the task runs, not when it is posted.
            CloudActivity activity = listener.getActivity();
            LoginValidatedFragment fragment = new LoginValidatedFragment();
            fragment.listener = new CloudCallbacks(activity);
            // The reply can arrive after the state is saved, so state loss is allowed rather than
            // throwing.
            activity.mFragmentManager.beginTransaction()
                    .replace(activity.fragmentContainerId, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
