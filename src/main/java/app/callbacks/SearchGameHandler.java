package app.callbacks;

import java.util.List;

import app.api.callback.GameSearchCallback;
import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.Game;

/**
 * The game a link names: the first search result (on the link's platform when it names one)
 * opens the play flow (shouldGoDetails 1) or its details. The reply comes after onResume has
 * opened the saved screen, so this navigates itself.
 */
public final class SearchGameHandler implements GameSearchCallback.GameListListener {
    public final CloudActivity activity;
    /**
     * -1 means the link names no platform, so no filter applies.
     */
    public final int platformId;
    public final int shouldGoDetails;

    public SearchGameHandler(CloudActivity activity, int platformId, int shouldGoDetails) {
        this.activity = activity;
        this.platformId = platformId;
        this.shouldGoDetails = shouldGoDetails;
    }

    @Override
    public void onGamesLoaded(List<Game> games) {
        for (Game game : games) {
            // With a platform, games not on it are skipped, and the first match wins.
            if (platformId != -1 && !game.getPlatform().contains(platformId)) {
                continue;
            }
            // Set before either branch opens, so both see this game.
            activity.gameId = game.getId();
            if (shouldGoDetails > 0) {
                // Example: with no platform and the game on [4, 7], it opens with 4; with an empty
                // list, 0.
                activity.openSubscription(game.getId(), platformId != -1 ? platformId
                        : game.getPlatform().isEmpty() ? 0 : game.getPlatform().get(0));
            } else {
                activity.openGameDetails();
            }
            return;
        }
        // Reached when the list is empty or no game is on the platform.
        activity.notifier.showSnackbarSafely(activity.mFragmentContainer, activity.getString(R.string.no_found_game));
    }

    @Override
    public void onGamesFailed(String message) {
        CloudActivity.handleErrorResponse(activity, message);
    }
}
