/*
 * Loads the user's collections from the cloud API once the view exists. On success it builds a
 * ViewPager2 with one adapter over the returned list and attaches tabs built from the same list.
 * onAttach creates the snackbar helper and Gson that the error path needs. onViewCreated wires the
 * filter button and indicator and then enqueues the request. Failures arrive as JSON strings, are
 * parsed into CommonErrorResponse and shown in a snackbar.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.Collection;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import app.api.callback.CollectionListCallback;
import app.callbacks.ClickDispatcher;
import app.callbacks.CommandRunner;
import app.filter.FilterHolder;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.components.UiHelper;
import app.ui.list.LibraryPagerAdapter;

public class CollectionsFragment extends Fragment {

    public int collectionsType;
    public LinearLayout container;
    public UiHelper snackbarHelper;
    public Gson gson;
    /**
     * Not read or written anywhere in this class.
     */
    public boolean loaded = false;
    public MaintenanceHandler subscriptionApi;
    public GamesFragment.FilterState filterListener;
    public GamesFragment.AccountListener sortCallback;
    public StateListener collectionsStore;
    public GamesFragment.AccountCallback filterCallback;
    public LibraryPagerAdapter.PageChangeListener pagerListener;
    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.snackbarHelper = new UiHelper(context);
        this.gson = new GsonBuilder().create();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collections, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without an argument bundle the inflated layout stays empty: no listeners are set and no
        // request is sent.
        if(getArguments() == null) return;

        // getInt gives 0 when the key is absent; only the value 2 changes behavior, in the success
        // callback.
        collectionsType = getArguments().getInt("CollectionsTypeFragment");
        container = view.findViewById(R.id.ll_collections_main);
        ImageView filterIndicator = view.findViewById(R.id.iv_collection_filter_indicator);
        final ImageButton filterButton = view.findViewById(R.id.ib_collections_filter);
        filterButton.setOnClickListener(new ClickDispatcher(this,1));
        // The indicator is shown only while FilterHolder reports a filter other than the default.
        if(FilterHolder.isDefault())  {
            filterIndicator.setVisibility(View.GONE);
        }else {
            filterIndicator.setVisibility(View.VISIBLE);
        }


        // Unauthorized responses go to FilterListener and maintenance responses to
        // FragmentCallbacks with code 1.
        final CollectionListCallback collectionsCallback = new CollectionListCallback();
        collectionsCallback.unauthorizedHandler = new FilterListener(this);
        collectionsCallback.maintenanceHandler = new app.callbacks.FragmentCallbacks(this,1);

        collectionsCallback.listener = new CollectionListCallback.CollectionListListener() {
            @Override
            public void onSuccess(List<Collection> list) {

                final ViewPager2 pager = container.findViewById(R.id.vp_collections);
                // Turning off state saving keeps ViewPager2 from restoring an old position onto
                // this newly built adapter.
                pager.setSaveEnabled(false);
                LibraryPagerAdapter adapter = new LibraryPagerAdapter(CollectionsFragment.this, list);

                // filterCallback and sortCallback are read when the response arrives, not when the
                // request is sent, so they reach the adapter only if they are assigned by then.
                adapter.stateCallback = filterCallback;
                adapter.stateListener = sortCallback;
                adapter.pageListener = new FilterListener(CollectionsFragment.this);

                pager.setAdapter(adapter);

                TabLayout tabLayout = container.findViewById(R.id.tl_collections);
                // Tab labels come from FragmentCallbacks code 2 over the same list, so the tab
                // count matches the page count.
                new TabLayoutMediator(tabLayout, pager, new app.callbacks.FragmentCallbacks(list,2)).attach();

                // Only type 2 posts CommandRunner code 3, and it runs after the pager has handled
                // its pending layout.
                if (collectionsType == 2) {
                    pager.post(new CommandRunner(pager,3));
                }

            }

            @Override
            public void onError(String error) {
                CommonErrorResponse response = gson.fromJson(error, CommonErrorResponse.class);
                snackbarHelper.showSnackbarSafely(container, response.getErrorMessage());
            }
        };

        // The request is asynchronous; container is assigned above, so the listener can search it
        // when the result arrives.
        CloudApiHolder.getTokenApi().getCollections().enqueue(collectionsCallback);
    }
}
