package androidx.privacysandbox.ads.adservices.java.internal;

import java.util.List;

import app.ui.LibraryFragment;
import app.ui.list.GameAdapter;
import app.ui.list.SearchAdapter;
import com.elsaro.streaming.network.api.model.Game;

/**
 * The app's own list click holder: the code picks the list, o is its owner and p the list of games
 * the rows show. Search taps read o and p in ItemClickListener.
 */
public final class a_2 implements GameAdapter.GameClickListener, SearchAdapter.SearchClickListener {
    public final int code;
    public final Object o;
    public final Object p;

    public a_2(int code, Object o, Object p) {
        this.code = code;
        this.o = o;
        this.p = p;
    }

    @Override
    public void onGameClick(int position) {
        switch (code) {
            case 1:
                // A library game opens its details.
                ((LibraryFragment) o).collectionLoader.onProgress(((List<Game>) p).get(position).getId());
                break;
            default:
                break;
        }
    }
}
