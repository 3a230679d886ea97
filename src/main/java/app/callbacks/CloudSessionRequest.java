package app.callbacks;

import com.elsaro.streaming.UI.CloudActivity;

import app.ui.VmFoundFragment;

/**
 * Holds the activity and session token that a session dialog needs to act on its confirm.
 */
public final class CloudSessionRequest implements VmFoundFragment.VmFoundListener {
    public final CloudActivity activity;
    public final String sessionToken;

    public CloudSessionRequest(CloudActivity activity, String sessionToken) {
        this.activity = activity;
        this.sessionToken = sessionToken;
    }
}
