package app.callbacks;

import java.util.List;

import app.api.callback.PlatformListCallback;
import app.filter.FilterHolder;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.Platform;

/**
 * A game link names its platform: once the platform list is loaded (and kept for the filter), the
 * game is searched on that platform.
 */
public final class PlatformsHandler implements PlatformListCallback.PlatformListener {
    public final CloudActivity activity;
    /**
     * Passed on unchanged. Above 0 it opens the play flow, otherwise the details.
     */
    public final int shouldGoDetails;
    public final String name;
    public final String platform;

    public PlatformsHandler(CloudActivity activity, int shouldGoDetails, String name, String platform) {
        this.activity = activity;
        this.shouldGoDetails = shouldGoDetails;
        this.name = name;
        this.platform = platform;
    }

    @Override
    public void onPlatformsLoaded(List<Platform> platforms) {
        // Stored before the search starts, so anything that reads FilterHolder during it sees this
        // list.
        FilterHolder.platforms = platforms;
        activity.searchPlatformGame(shouldGoDetails, name, platform);
    }

    @Override
    public void onPlatformsFailed(String message) {
        // On failure no search runs.
        CloudActivity.handleErrorResponse(activity, message);
    }
}
