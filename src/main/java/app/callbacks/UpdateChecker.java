package app.callbacks;

import com.elsaro.streaming.UI.StartActivity;

import app.api.callback.UpdateFileCallback;

/**
 * The update check's listener: a newer version opens the update screen, anything else goes on to
 * the saved-session check.
 */
public final class UpdateChecker implements UpdateFileCallback.UpdateFileListener {
    public final StartActivity activity;

    public UpdateChecker(StartActivity activity) {
        this.activity = activity;
    }

    public void update(String versionName, boolean forceUpdate) {
        activity.showUpdate(versionName, forceUpdate);
    }

    /**
     * This leads on to the saved-session check, which the update path does not reach from here.
     */
    public void skip() {
        activity.checkSavedSession();
    }
}
