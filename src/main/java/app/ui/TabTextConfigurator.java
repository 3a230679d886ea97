/*
 * Supplies the tab titles for SessionFragment's TabLayoutMediator and passes maintenance events on
 * to that fragment's handler.
 */
package app.ui;

import app.network.MaintenanceHandler;

import com.elsaro.streaming.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabTextConfigurator implements MaintenanceHandler, TabLayoutMediator.TabConfigurationStrategy {
    public final int position;
    public final SessionFragment owner;

    public TabTextConfigurator(SessionFragment owner, int position) {
        this.position = position;
        this.owner = owner;
    }

    @Override
    public void onMaintenance() {
        // Both branches forward to the owner's maintenance handler when it is set, so the stored
        // position does not change the outcome.
        switch (position) {
            case 0:
                if (owner.maintenanceHandler != null) {
                    owner.maintenanceHandler.onMaintenance();
                }
                break;
            default:
                if (owner.maintenanceHandler != null) {
                    owner.maintenanceHandler.onMaintenance();
                }
                break;
        }
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // This position parameter shadows the field and comes from the mediator. Tabs 0, 1 and 2
        // get the about, gallery and related titles, and any other index gets no text.
        switch (position) {
            case 1:
                tab.setText(owner.getString(R.string.gallery_game));
                break;
            case 2:
                tab.setText(owner.getString(R.string.related_games));
                break;
            case 0:
                tab.setText(owner.getString(R.string.about_game));
                break;
        }
    }
}
