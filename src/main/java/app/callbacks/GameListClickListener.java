package app.callbacks;

import java.util.List;

import app.ui.LibraryFragment;
import app.ui.list.GameAdapter;
import app.ui.list.SearchAdapter;
import com.elsaro.streaming.network.api.model.Game;

/**
 * The app's own list click holder: the code picks the list, owner is its owner and games the
 * list of games the rows show. Search taps read owner and games in ItemClickListener.
 */
public final class GameListClickListener implements GameAdapter.GameClickListener, SearchAdapter.SearchClickListener {
    public final int code;
    public final Object owner;
    /**
     * Must be the list the adapter shows, so position indexes the same game.
     */
    public final Object games;

    public GameListClickListener(int code, Object owner, Object games) {
        this.code = code;
        this.owner = owner;
        this.games = games;
    }

    @Override
    public void onGameClick(int position) {
        // Only code 1 handles taps. Other codes do nothing here.
        switch (code) {
            case 1:
                // A library game opens its details.
                ((LibraryFragment) owner).collectionLoader.onProgress(((List<Game>) games).get(position).getId());
                break;
            default:
                break;
        }
    }
}
