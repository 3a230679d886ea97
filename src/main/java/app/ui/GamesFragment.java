/*
 * Shows the user's installed games in a grid, loading them through the token API with the filter
 * saved in FilterHolder. onAttach builds the helpers and the progress view. onViewCreated then
 * adds that view, sets up the grid and sends the request. Its listener fills or extends the
 * GameAdapter and asks for the user info, while showError handles a failed load. While the list
 * scrolls, the host CloudActivity's bottom navigation bar slides with it, so parentCallback must
 * be that activity before scrolling starts.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.Game;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import app.api.callback.GameListCallback;
import app.api.callback.UserCallback;
import app.callbacks.ClickDispatcher;
import app.callbacks.CloudCallbacks;
import app.callbacks.CloudOffsetListener;
import app.callbacks.RemoteConfigFetchTask;
import app.filter.FilterHolder;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.components.DotsProgressView;
import app.ui.components.FilterSettings;
import app.ui.components.UiHelper;
import app.ui.list.GameAdapter;

public class GamesFragment extends Fragment {

    public interface FilterSelectionListener {
        void onFilterSelected(int selectedFilterAction);
    }

    public interface ActivityCallback {
    }

    public interface FragmentHost {
    }

    public interface CloudCallback {
    }

    public interface GameAdapterListener {

    }

    /**
     * The library's host; users cast it to the cloud activity (bottom bar).
     */
    public interface AccountListener {
    }

    /**
     * The library's filter host; users cast it to the cloud activity (filter screen).
     */
    public interface FilterState {
    }

    /**
     * The games list's listener: GameListCallback shows the games through it, and its errors on
     * the fragment.
     */
    public abstract static class AccountGamesListener implements GameListCallback.GameListListener {
        public final GamesFragment activity;

        public AccountGamesListener(GamesFragment activity) {
            this.activity = activity;
        }

        public abstract void showGames(List<Game> list);
    }

    /**
     * A game was picked in a list.
     */
    public interface AccountCallback {
        void onProgress(int gameId);
    }

    /**
     * Static so callbacks holding only the fragment can report a failed load. It hides the
     * progress view and the list, shows the empty-state text, reads the error message from the
     * JSON body into a CommonErrorResponse and shows it as a snackbar over myGamesContainer. Needs
     * onAttach and onViewCreated to have run, since every view and helper used here is set there.
     */
    public static void showError(GamesFragment gamesFragment, String errorBody) {
        gamesFragment.loadingView.setVisibility(View.GONE);
        gamesFragment.emptyText.setVisibility(View.VISIBLE);
        gamesFragment.gamesList.setVisibility(View.GONE);
        CommonErrorResponse commonErrorResponse = gamesFragment.gson.fromJson(errorBody, CommonErrorResponse.class);
        gamesFragment.errorDisplay.showSnackbarSafely(gamesFragment.myGamesContainer, commonErrorResponse.getErrorMessage());

        // selectionCallback is optional. When set, it must be a CloudCallbacks so its activity can
        // react to the failure.
        if (gamesFragment.selectionCallback != null)
            ((CloudCallbacks) gamesFragment.selectionCallback).activity.onGamesLoadFailed();
    }

    public Context context;

    public UiHelper errorDisplay;

    public Gson gson;

    public GameAdapterListener adapterCallback;

    /**
     * Built once in onAttach and added to rootLayout in onViewCreated, so it shows until the first
     * games or an error arrive.
     */
    public DotsProgressView loadingView;
    public CloudCallback parentCallback;
    public ActivityCallback selectionCallback;

    public FragmentHost host;

    public FilterSelectionListener filterListener;

    /**
     * The four query values below are derived from FilterSettings in onViewCreated, and null
     * stands for an unset filter.
     */
    public String freeFilter;

    public Integer genreFilter;

    public Integer platformFilter;

    public String sortOrder;

    public TextView emptyText;

    /**
     * Used both as the grid's column count and as the divisor for each cell's width in showGames.
     */
    public int spanCount;

    public LinearLayout rootLayout;
    public GameAdapter adapter;
    public StateListener pageCallbacks;
    public MaintenanceHandler refreshCallback;
    /**
     * Opens the free-time notice once the user info is in.
     */
    public CloudOffsetListener offsetListener;
    public LinearLayout myGamesContainer;
    public RecyclerView gamesList;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        errorDisplay = new UiHelper(context);

        gson = new GsonBuilder().create();

        loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_games, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootLayout = view.findViewById(R.id.ll_games_main);
        // Screens whose smallest width is 600 dp or more get 3 columns; for example, a 411 dp
        // phone gets 2.
        spanCount = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 3 : 2;

        rootLayout.addView(loadingView);
        loadingView.setVisibility(View.VISIBLE);

        myGamesContainer = view.findViewById(R.id.ll_my_games);
        emptyText = view.findViewById(R.id.tv_no_game);

        gamesList = view.findViewById(R.id.rv_my_games);
        // A recreated view has a new list without an adapter, so the games are set on it afresh.
        adapter = null;
        GridLayoutManager gridManager = new GridLayoutManager(context, spanCount);
        gamesList.setLayoutManager(gridManager);

        TextView install_title = view.findViewById(R.id.tv_games);
        ImageView filterIndicator = view.findViewById(R.id.iv_filter_indicator);
        ImageButton myGamesFilter = view.findViewById(R.id.ib_my_games_filter);
        myGamesFilter.setOnClickListener(new ClickDispatcher(this, 8));

        // A filter value above -1 counts as set, and -1 or lower becomes null. Any set type maps
        // to the single value "free", whatever its number.
        FilterSettings f = FilterHolder.getFilter();
        platformFilter = f.platform > -1 ? f.platform : null;
        genreFilter = f.genre > -1 ? f.genre : null;
        freeFilter = f.type > -1 ? "free" : null;
        // Sort codes 4 and 5 map to alphabetical ascending and descending. Any other code falls
        // back to "started".
        switch (f.sort) {
            case 4:
                sortOrder = "az";
                break;
            case 5:
                sortOrder = "za";
                break;
            default:
                sortOrder = "started";
                break;
        }

        gamesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the user scrolls down. The bar's offset grows by dy but is
                // clamped to navOffset: navOffset 150, navTranslation 120 and dy 50 give 170,
                // stored as 150, so the bar never moves beyond navOffset.
                if (dy > 0) {
                    ((CloudActivity) parentCallback).scrollDirection = 2;
                    if (((CloudActivity) parentCallback).navTranslation <= ((CloudActivity) parentCallback).navOffset) {
                        ((CloudActivity) parentCallback).navTranslation = ((CloudActivity) parentCallback).navTranslation + dy;
                        if (((CloudActivity) parentCallback).navTranslation > ((CloudActivity) parentCallback).navOffset) {
                            ((CloudActivity) parentCallback).navTranslation = ((CloudActivity) parentCallback).navOffset;
                        }
                        ((CloudActivity) parentCallback).bottomNav.setTranslationY(((CloudActivity) parentCallback).navTranslation);
                    }
                } else if (dy < 0) {
                    ((CloudActivity) parentCallback).scrollDirection = 1;
                    // Scrolling up reduces the offset by the size of dy, with 0 as the floor. For
                    // example, navTranslation 30 and dy -40 give -10, stored as 0, so the bar
                    // returns to its resting place and never rises above it.
                    if (((CloudActivity) parentCallback).navTranslation >= 0) {
                        ((CloudActivity) parentCallback).navTranslation = ((CloudActivity) parentCallback).navTranslation + dy;
                        if (((CloudActivity) parentCallback).navTranslation < 0) {
                            ((CloudActivity) parentCallback).navTranslation = 0;
                        }
                        ((CloudActivity) parentCallback).bottomNav.setTranslationY(((CloudActivity) parentCallback).navTranslation);
                    }
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled; while dragging or settling, the bar is moved by
                // onScrolled alone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((CloudActivity) parentCallback).animateNavBar();

                }

            }
        });

        // The anonymous listener captures this fragment and its views. Unauthorized responses are
        // handed to PageCallbacks and maintenance responses to FragmentCallbacks with action 4.
        GameListCallback callback = new GameListCallback();
        callback.listener = new AccountGamesListener(this) {
            @Override
            public void showGames(List<Game> list) {
                loadingView.setVisibility(View.GONE);
                myGamesContainer.setVisibility(View.VISIBLE);
                // Update Game List

                gamesList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

                // An empty batch leaves the adapter untouched and only swaps the list for the
                // empty text.
                if (!list.isEmpty()) {
                    // Initialize adapter
                    if (adapter == null) {

                        // The first non-empty batch fixes the cell width: rootLayout's width minus
                        // 44 dp, split across the columns. For example, 1080 px with dpToPx(44)
                        // returning 132 and 3 columns gives 316 px per cell.
                        int columnWidth = (rootLayout.getWidth() - errorDisplay.dpToPx(44)) / spanCount;
                        adapter = new GameAdapter(columnWidth, list);
                        adapter.clickListener = new RemoteConfigFetchTask(1, GamesFragment.this, list);
                        gamesList.setAdapter(adapter);
                    } else {
                        // Later batches are appended. insertStart is the size before adding, so 10
                        // shown games plus 6 new ones notify the range starting at 10 with count
                        // 6.
                        int insertStart = adapter.games.size();
                        adapter.games.addAll(list);
                        adapter.notifyItemRangeInserted(insertStart, list.size());
                    }
                }
                // After every batch, empty or not, the user info is requested. UserInfoCallback
                // receives it and PageCallbacks takes maintenance responses.
                UserCallback userCallback = new UserCallback();
                userCallback.listener = new UserInfoCallback(GamesFragment.this);
                userCallback.maintenanceListener = new PageCallbacks(GamesFragment.this);
                CloudApiHolder.getTokenApi().getUserInfo().enqueue(userCallback);
            }
        };
        callback.unauthorizedListener = new PageCallbacks(this);
        callback.maintenanceListener = new app.callbacks.FragmentCallbacks(this, 4);

        // The fourth argument is always the string "true", and the null filters from above are
        // passed as they are.
        CloudApiHolder.getTokenApi().getInstalled(
                platformFilter,
                genreFilter,
                freeFilter,
                "true",
                sortOrder
        ).enqueue(callback);

        // The indicator marks a non-default filter, so the user can see the list is narrowed.
        if (FilterHolder.isDefault()) {
            filterIndicator.setVisibility(View.GONE);
        } else {
            filterIndicator.setVisibility(View.VISIBLE);
        }
    }
}
