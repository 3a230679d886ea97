package app.callbacks;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.CollectionsFragment;
import app.ui.EditAccountFragment;
import app.ui.GamesFragment;
import app.ui.LibraryFragment;
import app.ui.LastSessionCheckFragment;
import app.ui.ProfileFragment;
import app.ui.RelatedGamesFragment;
import app.ui.SpeedTestFragment;
import app.ui.list.GameAdapter;
import com.elsaro.streaming.network.api.model.Collection;

/**
 * The app's own listener: the code picks what the callback does with the target.
 */
public final class FragmentCallbacks implements MaintenanceHandler, StateListener, GameAdapter.GameClickListener,
        TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Its type depends on the code and on which interface method runs. Each method handles only
     * its own codes and ignores the rest.
     */
    public final Object target;
    public final int code;

    public FragmentCallbacks(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void onMaintenance() {
        // Maintenance uses codes 1, 4, 7 and 10.
        switch (code) {
            case 1:
                ((CollectionsFragment) target).subscriptionApi.onMaintenance();
                break;
            case 4:
                ((GamesFragment) target).refreshCallback.onMaintenance();
                break;
            case 7: {
                // Profile: the user request was sent to maintenance.
                ProfileFragment fragment = (ProfileFragment) target;
                // With no subscription API the notice is dropped.
                if (fragment.subscriptionApi != null) {
                    fragment.subscriptionApi.onMaintenance();
                }
                break;
            }
            case 10: {
                // Speed test: the gateway list request was sent to maintenance.
                SpeedTestFragment fragment = (SpeedTestFragment) target;
                // With no listener the notice is dropped.
                if (fragment.completionListener != null) {
                    fragment.completionListener.onMaintenance();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStateChanged() {
        // State changes use codes 5, 6 and 3.
        switch (code) {
            case 5:
                ((LastSessionCheckFragment) target).userSessionCache.onStateChanged();
                break;
            case 6:
                // The library page's host is the cloud activity, which refreshes the token.
                ((StateListener) ((LibraryFragment) target).libraryLoader).onStateChanged();
                break;
            case 3: {
                // Edit account: a 401 on the user request goes to the host, which refreshes the
                // token.
                EditAccountFragment fragment = (EditAccountFragment) target;
                // With no navigator the 401 is dropped. A set navigator must implement
                // StateListener.
                if (fragment.navigator != null) {
                    ((StateListener) fragment.navigator).onStateChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onGameClick(int position) {
        switch (code) {
            case 8: {
                // Related games: the tapped game's details open in place of the current ones.
                RelatedGamesFragment fragment = (RelatedGamesFragment) target;
                // position indexes the related apps list. It must match the rows the adapter
                // shows, or get throws.
                fragment.adapterListener.onProgress(fragment.gameInfo.getRelatedApps().get(position).getId());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Code 2 only. target is the List<Collection>, and tab i takes collection i's name.
        if (code == 2) {
            tab.setText(((List<Collection>) target).get(position).getName());
        }
    }
}
