package androidx.constraintlayout.core.state;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.CollectionsFragment;
import app.ui.GamesFragment;
import app.ui.LibraryFragment;
import app.ui.ModalMessageFragment2;
import com.elsaro.streaming.network.api.model.Collection;

/**
 * The app's own listener: the code picks what the callback does with the target. A screen's 302 to
 * maintenance and its 401 go on to the host's handlers; code 2 names the library's tabs.
 */
public final class a_2 implements MaintenanceHandler, StateListener, TabLayoutMediator.TabConfigurationStrategy {
    public final Object target;
    public final int code;

    public a_2(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void onMaintenance() {
        switch (code) {
            case 1:
                ((CollectionsFragment) target).subscriptionApi.onMaintenance();
                break;
            case 4:
                ((GamesFragment) target).refreshCallback.onMaintenance();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged() {
        switch (code) {
            case 5:
                ((ModalMessageFragment2) target).userSessionCache.onStateChanged();
                break;
            case 6:
                // The library page's host is the cloud activity, which refreshes the token.
                ((StateListener) ((LibraryFragment) target).libraryLoader).onStateChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        if (code == 2) {
            tab.setText(((List<Collection>) target).get(position).getName());
        }
    }
}
