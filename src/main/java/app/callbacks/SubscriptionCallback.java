/*
 * Records whether the user has any subscription and routes on it. With at least one, the
 * before-start screen opens. With none, user info is fetched, and the user callback opens that
 * screen after saving the user. Errors are ignored.
 */
package app.callbacks;

import app.api.callback.SubscribeListCallback;
import app.api.callback.UserCallback;
import app.network.CloudApiHolder;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.SubscribeResponse;

import java.util.List;

public final class SubscriptionCallback implements SubscribeListCallback.SubscribeListener {
    public final CloudActivity activity;

    public SubscriptionCallback(CloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onSuccess(List<SubscribeResponse> subs) {
        CloudActivity activity = this.activity;
        activity.preferences.putBoolean("HasSubscribe", !subs.isEmpty());
        if (subs.isEmpty()) {
            UserCallback callback = new UserCallback();
            // Passing false makes UserInfoCallback open the before-start screen instead of
            // connecting the socket.
            callback.listener = new UserInfoCallback(activity, false);
            CloudApiHolder.getTokenApi().getUserInfo().enqueue(callback);
        } else {
            CloudActivity.openBeforeStart(activity);
        }
    }
}
