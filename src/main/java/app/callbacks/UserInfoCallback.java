/*
 * Saves the fetched user's id and remaining free time in the cloud activity's preferences. It then
 * connects the socket or opens the before-start screen, as checkStatus decides. Errors are
 * ignored.
 */
package app.callbacks;

import app.api.callback.UserCallback;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.User;

public final class UserInfoCallback implements UserCallback.UserListener {
    public final CloudActivity activity;
    public final boolean checkStatus;

    public UserInfoCallback(CloudActivity activity, boolean checkStatus) {
        this.activity = activity;
        this.checkStatus = checkStatus;
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showUser(User user) {
        CloudActivity activity = this.activity;
        activity.preferences.setUserId(user.getId());
        activity.preferences.putString("FreeTime", user.getTimeLeft());
        if (checkStatus) {
            activity.connectSocket();
        } else {
            CloudActivity.openBeforeStart(activity);
        }
    }
}
