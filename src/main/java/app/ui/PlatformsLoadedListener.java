/*
 * Takes the platform list reply for the filter screen: the list is kept in FilterHolder, icons are
 * added only while the fragment is attached, and a failure's message is ignored apart from hiding
 * the loading view.
 */
package app.ui;

import android.view.View;

import java.util.List;

import app.api.callback.PlatformListCallback;
import app.filter.FilterHolder;
import com.elsaro.streaming.network.api.model.Platform;

/**
 * The filter screen's platforms, loaded once and kept in FilterHolder, become its platform icons.
 */
public final class PlatformsLoadedListener implements PlatformListCallback.PlatformListener {
    public final FilterFragment fragment;

    public PlatformsLoadedListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlatformsLoaded(List<Platform> platforms) {
        // Saved even when the fragment is gone, so a reply after the screen closed is not lost.
        FilterHolder.platforms = platforms;
        if (fragment.isAdded()) {
            fragment.addPlatforms();
        }
    }

    @Override
    public void onPlatformsFailed(String message) {
        if (fragment.isAdded()) {
            fragment.loadingView.setVisibility(View.GONE);
        }
    }
}
