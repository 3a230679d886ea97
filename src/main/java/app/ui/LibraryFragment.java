/*
 * Shows the games of one collection in a grid with paging. onAttach builds Gson, the snackbar
 * helper and the loading dots. onViewCreated parses the collection from the arguments, turns the
 * global filter into query values, sets up the grid and a scroll listener, and requests page 1.
 * The response callback records the page numbers, clears the loading flag, creates the adapter on
 * the first non-empty page and appends later pages to it. GamesScrollListener receives this
 * fragment, so it can reach the page, loading, request and filter fields.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callback.LibraryCallback;
import app.crash.CrashReporter;
import app.filter.FilterHolder;
import app.network.CloudApiHolder;
import app.ui.components.DotsProgressView;
import app.ui.components.FilterSettings;
import app.ui.components.UiHelper;
import app.ui.list.GameAdapter;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.Collection;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.Game;
import com.elsaro.streaming.network.api.model.LibraryResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class LibraryFragment extends Fragment {
    public static final int DEFAULT_COUNT = 0;
    public int collectionId;
    public GameAdapter adapter;
    public UiHelper snackbarHelper;
    public Context context;
    public Gson gson;
    public DotsProgressView loadingView;
    public LibraryCallback request;
    public TextView emptyView;
    public RecyclerView recyclerView;
    /**
     * 3 columns when the smallest screen width is at least 600dp, otherwise 2.
     */
    public int columnCount;
    public FrameLayout container;
    public int lastPage;
    public int currentPage;
    public GridLayoutManager layoutManager;
    /**
     * Cleared by every response and error; nothing in this class sets it true.
     */
    public boolean loading;
    public String freeFilter;
    public Integer genreFilter;
    public Integer platformFilter;
    public String sortOrder;
    /**
     * True when the collection has a footer hint; onResponse then shows the bottom description
     * again.
     */
    public boolean footerVisible;
    public GamesFragment.AccountListener libraryLoader;
    public GamesFragment.AccountCallback collectionLoader;

    public LibraryFragment() {
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.snackbarHelper = new UiHelper(context);
        this.gson = (new GsonBuilder()).create();
        this.loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        loadingParams.gravity = Gravity.CENTER;
        this.loadingView.setLayoutParams(loadingParams);
    }

    /**
     * A setting of -1 or below means no filter and gives null; any type above -1 means "free".
     * Example: platform 4, genre -1, type 0, sort 4 gives platform 4, genre null, "free" and "az";
     * sorts other than 2, 4 and 5 give "popularity".
     */
    public final void applyFilters() {
        FilterSettings settings = FilterHolder.getFilter();
        this.platformFilter = settings.platform > -1 ? settings.platform : null;
        this.genreFilter = settings.genre > -1 ? settings.genre : null;
        this.freeFilter = settings.type > -1 ? "free" : null;
        switch (settings.sort) {
            case 2:
                this.sortOrder = "new";
                break;
            case 4:
                this.sortOrder = "az";
                break;
            case 5:
                this.sortOrder = "za";
                break;
            default:
                this.sortOrder = "popularity";
        }

    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments the method returns before the dots are added or anything is requested.
        if(this.getArguments() == null) return;
        try {
            this.container = view.findViewById(R.id.fl_library_main);
            this.container.addView(this.loadingView);
            this.loadingView.setVisibility(View.VISIBLE);
            // Example: 411dp gives 2 columns, 600dp gives 3.
            int sw = this.context.getResources().getConfiguration().smallestScreenWidthDp;
            this.columnCount = sw >= 600 ? 3 : 2;
            this.applyFilters();
            // Gson returns null for a missing JSON string, so getId then throws and the catch
            // block reports it, leaving the dots showing.
            Collection collection = (new GsonBuilder()).create().fromJson(this.getArguments().getString("LibraryFragment"), Collection.class);
            this.collectionId = collection.getId();
            TextView topDescription = view.findViewById(R.id.tv_lib_desc_top);
            String topDescriptionText = collection.getDescription();
            // An empty text hides the view so it takes no space above the grid.
            if (topDescriptionText != null && !topDescriptionText.equalsIgnoreCase("")) {
                topDescription.setText(topDescriptionText);
            } else {
                topDescription.setVisibility(View.GONE);
            }

            TextView bottomDescription = view.findViewById(R.id.tv_lib_desc_bottom);
            String bottomDescriptionText = collection.getFooterHint();
            if (bottomDescriptionText != null && !bottomDescriptionText.equalsIgnoreCase("")) {
                this.footerVisible = true;
                bottomDescription.setText(bottomDescriptionText);
            } else {
                this.footerVisible = false;
                bottomDescription.setVisibility(View.GONE);
            }

            this.recyclerView = view.findViewById(R.id.rv_collection);
            this.layoutManager = new GridLayoutManager(this.context, this.columnCount);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.recyclerView.addOnScrollListener(new GamesScrollListener(this));
            this.emptyView = view.findViewById(R.id.tv_no_collection_games);
            this.request = new LibraryCallback();

            this.request.listener = new LibraryCallback.LibraryListener() {
                        @Override
                        public final void onResponse(LibraryResponse libraryResponse) {
                            loadingView.setVisibility(View.GONE);
                            loading = false;
                            lastPage = libraryResponse.getMeta().getLast_page();
                            currentPage = libraryResponse.getMeta().getCurrent_page();
                            List<Game> games = libraryResponse.getData();
                            recyclerView.setVisibility(!games.isEmpty() ? View.VISIBLE : View.GONE);
                            emptyView.setVisibility(!games.isEmpty() ? View.GONE : View.VISIBLE);
                            if (!games.isEmpty()) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                if (adapter == null) {
                                    int tableSpacingDp = 44;
                                    // Example: a 1080 px container with dpToPx(44) at 132 gives
                                    // (1080 - 132) / 2 = 474 px per item.
                                    int itemWidth = (container.getWidth() - snackbarHelper.dpToPx(tableSpacingDp)) / columnCount;
                                    adapter = new GameAdapter(itemWidth, games);
                                    // Flag 1 and the list of the first page go to the shared game
                                    // click listener.
                                    adapter.clickListener = new app.callbacks.GameListClickListener(1, LibraryFragment.this, games);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    // Later pages go into the adapter's own list, and the insert
                                    // notice starts at the old size: 20 items plus 20 new inserts
                                    // 20 at position 20.
                                    List<Game> adapterData = adapter.games;
                                    int insertStart = adapterData.size();
                                    adapterData.addAll(games);
                                    adapter.notifyItemRangeInserted(insertStart, games.size());
                                }
                            } else {
                                // An empty page hides the grid even when earlier pages were shown.
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            // The descriptions are re-shown only when a footer hint exists.
                            if (footerVisible) {
                                bottomDescription.setVisibility(View.VISIBLE);
                                // An empty top description stays hidden.
                                topDescription.setVisibility(topDescription.length() > 0 ? View.VISIBLE : View.GONE);
                            }

                        }

                        @Override
                        public final void onError(String error) {
                            // On error the grid is hidden and the empty message shown, and the
                            // loading dots stay visible.
                            emptyView.setVisibility(View.VISIBLE);
                            loading = false;
                            recyclerView.setVisibility(View.GONE);
                            CommonErrorResponse errorResponse = gson.fromJson(error, CommonErrorResponse.class);
                            snackbarHelper.showSnackbarSafely(container, errorResponse.getErrorMessage());
                        }
                    };
            // Unauthorized responses go to FragmentCallbacks with code 6.
            request.unauthorizedHandler = new app.callbacks.FragmentCallbacks(this, 6);
            // First request: collection id, the three filters (null when unset), the fixed "true"
            // value, the sort order and page 1.
            CloudApiHolder.getTokenApi().getAllGames(this.collectionId, this.platformFilter, this.genreFilter, this.freeFilter, "true", this.sortOrder, 1).enqueue(this.request);
        } catch (Exception e) {
            // Any setup failure is reported instead of crashing the screen.
            CrashReporter.getInstance().report(e);
        }
    }
}
