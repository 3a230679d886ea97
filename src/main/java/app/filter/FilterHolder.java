package app.filter;

import java.util.List;

import app.ui.components.FilterSettings;
import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.Genre;
import com.elsaro.streaming.network.api.model.Platform;

/**
 * Process-wide filter state shared by the games and library lists and the filter screen, and the
 * genre and platform lists, loaded once.
 */
public final class FilterHolder {
    /**
     * These stay null until something assigns them, so readers must check first.
     */
    public static List<Genre> genres;
    public static List<Platform> platforms;
    /**
     * There is one instance for the process, so a change on the filter screen shows in both lists
     * without being passed on.
     */
    private static final FilterSettings filter = new FilterSettings();

    public static FilterSettings getFilter() {
        return filter;
    }

    public static boolean isDefault() {
        // Only -1 in all four fields is unfiltered, and any other value in one field counts as
        // filtered.
        return filter.platform == -1 && filter.genre == -1 && filter.type == -1 && filter.sort == -1;
    }

    /**
     * The store's icon for a platform id (the ids the before-start screen names), 0 when unknown.
     */
    public static int getPlatformIcon(int platformId) {
        // Ids 12 and 14 and all unlisted ids get 0, which is no drawable.
        switch (platformId) {
            case 6:
                return R.drawable.ic_platform_steam;
            case 7:
                return R.drawable.ic_platform_battle_net;
            case 8:
                return R.drawable.ic_platform_epic;
            case 9:
                return R.drawable.ic_platform_gog;
            case 10:
                return R.drawable.ic_platform_origin;
            case 11:
                return R.drawable.ic_platform_riot;
            case 13:
                return R.drawable.ic_platform_wargaming;
            case 15:
                return R.drawable.ic_platform_rockstar;
            default:
                return 0;
        }
    }
}
