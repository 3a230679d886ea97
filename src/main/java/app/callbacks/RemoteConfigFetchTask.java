package app.callbacks;

import java.util.List;

import app.screen.SpeedResultFragment;
import app.ui.GamesFragment;
import app.ui.list.GameAdapter;
import com.elsaro.streaming.network.api.model.Game;

/**
 * Listener holding two objects, the mode says which: 1 = the games tab (first, the fragment) and
 * its list (second), whose tapped game opens its details; 0 = the stream screen (first, the
 * activity) and its slow-connection warning (second), which ClickDispatcher 15 removes on "Got it".
 */
public final class RemoteConfigFetchTask implements GameAdapter.GameClickListener, SpeedResultFragment.SpeedResultListener {
    /**
     * The types of first and second follow the mode and must match it.
     */
    public final int mode;
    public final Object first;
    public final Object second;

    public RemoteConfigFetchTask(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onGameClick(int position) {
        // Only mode 1 handles taps. In mode 0 taps do nothing.
        if (mode == 1) {
            ((GamesFragment) first).filterListener.onFilterSelected(((List<Game>) second).get(position).getId());
        }
    }
}
