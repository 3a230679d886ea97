package app.callbacks;

import app.api.callback.RefreshTokenCallback;
import app.network.CloudApiHolder;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.RefreshTokenResponse;

/**
 * After a 401: the new tokens are stored where the next requests read them and the current screen
 * is opened again, which repeats its call. A refresh that fails logs the user out.
 */
public final class RefreshTokenHandler implements RefreshTokenCallback.RefreshTokenListener {
    public final CloudActivity activity;

    public RefreshTokenHandler(CloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshed(RefreshTokenResponse response) {
        activity.preferences.putString("Token", response.getAccessToken());
        activity.preferences.putString("RefreshToken", response.getRefreshToken());
        // Updated in memory for the requests that follow, and in preferences for later launches.
        // Both happen before the screen reopens, so its repeated call uses the new token.
        CloudApiHolder.authToken = response.getAccessToken();
        activity.restoreNavSelection();
    }

    @Override
    public void onRefreshFailed(String message) {
        // Any refresh failure logs out. The message is not used.
        activity.logout();
    }
}
