package app.callbacks;

import app.network.CloudApiHolder;
import app.ui.FreeMessageFragment;
import app.ui.GamesFragment;
import app.ui.LogoutFragment;
import app.ui.LoginValidatedFragment;
import com.elsaro.streaming.UI.CloudActivity;

/**
 * The cloud activity behind the listener slots whose users cast back to it: the API session that
 * reloads the credentials, the logout, a failed games list, the free-time and validated notices.
 */
public final class CloudCallbacks implements CloudApiHolder.SessionHost, GamesFragment.ActivityCallback,
        LogoutFragment.LogoutCallback, FreeMessageFragment.Listener, LoginValidatedFragment.ModalListener {
    /**
     * Each new instance wraps the same activity, so several fragments can each hold their own.
     */
    public final CloudActivity activity;

    /**
     * The class declares no methods, so none of the five interfaces has an abstract one. The slots
     * only carry the activity.
     */
    public CloudCallbacks(CloudActivity activity) {
        this.activity = activity;
    }
}
