package androidx.constraintlayout.core.state;

import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.EditAccountFragment;
import app.ui.ProfileFragment;
import app.ui.RelatedGamesFragment;
import app.ui.SpeedTestFragment;
import app.ui.list.GameAdapter;

/**
 * The app's own listener: the code picks what the callback does with the target.
 */
public final class a_2 implements MaintenanceHandler, StateListener, GameAdapter.GameClickListener {
    public final Object target;
    public final int code;

    public a_2(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void onMaintenance() {
        switch (code) {
            case 7: {
                // Profile: the user request was sent to maintenance.
                ProfileFragment fragment = (ProfileFragment) target;
                if (fragment.subscriptionApi != null) {
                    fragment.subscriptionApi.onMaintenance();
                }
                break;
            }
            case 10: {
                // Speed test: the gateway list request was sent to maintenance.
                SpeedTestFragment fragment = (SpeedTestFragment) target;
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
        switch (code) {
            case 3: {
                // Edit account: a 401 on the user request goes to the host, which refreshes the
                // token.
                EditAccountFragment fragment = (EditAccountFragment) target;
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
                fragment.adapterListener.onProgress(fragment.gameInfo.getRelatedApps().get(position).getId());
                break;
            }
            default:
                break;
        }
    }
}
