/*
 * Opens the subscription screen for a game once its info arrives, and passes errors to the cloud
 * activity's shared error handler.
 */
package app.callbacks;

import app.api.callback.GameInfoCallback;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.GameInfo;

public final class GameSubscriptionOpener implements GameInfoCallback.GameInfoListener {
    public final CloudActivity activity;

    public GameSubscriptionOpener(CloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showError(String message) {
        CloudActivity.handleErrorResponse(activity, message);
    }

    @Override
    public void showGameInfo(GameInfo game) {
        int gameId = game.getId();
        // Only the first platform id is used, and an empty platform list gives 0. For platforms
        // [4, 7] this passes 4.
        int platformId = !game.getPlatform().isEmpty()
                ? game.getPlatform().get(0)
                : 0;
        activity.openSubscription(gameId, platformId);
    }
}
