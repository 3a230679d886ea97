package app.callbacks;

import app.api.callback.AvatarCallback;
import com.elsaro.streaming.UI.CloudActivity;

/**
 * Avatar listener bound to the cloud activity. It adds no behaviour of its own.
 */
public final class CloudStatusCallbacks implements AvatarCallback.AvatarListener {
    public final CloudActivity activity;

    public CloudStatusCallbacks(CloudActivity activity) {
        this.activity = activity;
    }
}
