/*
 * The layout is built in code: onCreateView puts a single-line text field above a result list, and
 * QueryWatcher sends a search after each edit. Each request gets its own Listener holding the text
 * it was sent for, while query records the latest text, so a slower reply to older text is
 * discarded. A reply sets a SearchAdapter whose rows click through GameListClickListener. An empty
 * result shows a no-games snackbar, and a failure shows the error body's message.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.Game;
import com.google.gson.Gson;

import java.util.List;

import app.api.callback.GameSearchCallback;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.ui.components.UiHelper;
import app.ui.list.SearchAdapter;

/**
 * Search tab: games whose name matches what is typed, searched as the text changes; a tapped game
 * opens its details through gameClickListener (ItemClickListener opcode 1). Built in code, like
 * the filter panel.
 */
public class SearchFragment extends Fragment {
    public GamesFragment.FilterSelectionListener gameClickListener;
    /**
     * Handed to every search callback as its maintenance handler; this class never assigns it.
     */
    public MaintenanceHandler errorListener;
    public UiHelper snackbarHelper;
    public LinearLayout rootLayout;
    public RecyclerView resultList;
    /**
     * The text last typed; replies for an older text are dropped.
     */
    public String query = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Made first because its dpToPx gives the 16 dp padding, and it later shows the result
        // snackbars.
        snackbarHelper = new UiHelper(inflater.getContext());
        int padding = snackbarHelper.dpToPx(16);
        rootLayout = new LinearLayout(inflater.getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // No bottom padding, so the list reaches the bottom edge.
        rootLayout.setPadding(padding, padding, padding, 0);
        EditText input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        input.setHint(android.R.string.search_go);
        input.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.white));
        input.addTextChangedListener(new QueryWatcher(this));
        rootLayout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        resultList = new RecyclerView(inflater.getContext());
        resultList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Height 0 with weight 1 gives the list all the height left below the text field.
        rootLayout.addView(resultList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return rootLayout;
    }

    /**
     * Starts a search for each new text; an empty text clears the results.
     */
    public static final class QueryWatcher implements TextWatcher {
        public final SearchFragment fragment;

        public QueryWatcher(SearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so text of only spaces counts as empty; adding a trailing space still sends
            // a new request for the same trimmed text, and both replies pass the staleness check.
            fragment.query = s.toString().trim();
            if (fragment.query.isEmpty()) {
                // Removing the adapter empties the list, and replies still in flight are then
                // dropped because their text no longer equals the empty query.
                fragment.resultList.setAdapter(null);
                return;
            }
            GameSearchCallback callback = new GameSearchCallback();
            callback.listener = new Listener(this, fragment.query);
            callback.maintenanceHandler = fragment.errorListener;
            CloudApiHolder.getTokenApi().searchGame(fragment.query, "true").enqueue(callback);
        }

        /**
         * The reply to one search text.
         */
        public static final class Listener implements GameSearchCallback.GameListListener {
            public final QueryWatcher watcher;
            public final String query;

            public Listener(QueryWatcher watcher, String query) {
                this.watcher = watcher;
                this.query = query;
            }

            @Override
            public void onGamesLoaded(List<Game> games) {
                SearchFragment fragment = watcher.fragment;
                // Example: typing "ha" then "hal" sends two requests; if the "ha" reply arrives
                // last, "ha" differs from "hal" and it is dropped. isAdded covers a fragment that
                // has left the screen.
                if (!fragment.isAdded() || !query.equals(fragment.query)) {
                    return;
                }
                SearchAdapter adapter = new SearchAdapter(games);
                // A new adapter for each reply; its click listener gets this Listener and the same
                // games list, with code 2.
                adapter.clickListener = new app.callbacks.GameListClickListener(2, this, games);
                fragment.resultList.setAdapter(adapter);
                // The empty adapter is set first, so old results are cleared before the snackbar
                // shows.
                if (games.isEmpty()) {
                    fragment.snackbarHelper.showSnackbarSafely(fragment.rootLayout, fragment.getString(R.string.no_found_game));
                }
            }

            @Override
            public void onGamesFailed(String message) {
                // Failures skip the query check, so an error for older text is still shown.
                SearchFragment fragment = watcher.fragment;
                if (fragment.isAdded()) {
                    // The failure text is read as a JSON error body, and its error message becomes
                    // the snackbar.
                    CommonErrorResponse response = new Gson().fromJson(message, CommonErrorResponse.class);
                    fragment.snackbarHelper.showSnackbarSafely(fragment.rootLayout, response.getErrorMessage());
                }
            }
        }
    }
}
