/*
 * Handles a tap on one platform icon. Both platform rows are reset and the stored platform is
 * cleared to -1. Then this button flips, with an animation, and FilterFragment gets the new state
 * through onOptionToggled.
 */
package app.ui;

import android.view.View;

import app.filter.FilterHolder;
import app.ui.components.CheckableImageButton;
import app.ui.components.FilterButton;

/**
 * Toggles one platform icon; like the sort and genre chips, platforms are single choice, so both
 * rows are cleared first.
 */
public final class PlatformClickListener implements View.OnClickListener {
    public final FilterFragment host;
    public final CheckableImageButton button;
    public final int platformId;

    public PlatformClickListener(FilterFragment host, CheckableImageButton button, int platformId) {
        this.host = host;
        this.button = button;
        this.platformId = platformId;
    }

    @Override
    public void onClick(View v) {
        host.restoreSelections(host.platformRow1);
        host.restoreSelections(host.platformRow2);
        // Cleared on every tap, so turning an icon off leaves no platform chosen.
        FilterHolder.getFilter().platform = -1;
        if (button.checked) {
            host.animateDeselectIcon(button);
            button.setChecked(false);
        } else {
            host.animateSelectIcon(button);
            button.setChecked(true);
        }
        // button.checked is read after setChecked, so it reports the state just set: true when
        // this icon became the selection.
        host.onOptionToggled(platformId, button.checked, FilterButton.FilterType.PLATFORM);
    }
}
