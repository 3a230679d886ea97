package app.ui;

import android.view.View;

import com.elsaro.streaming.UI.CloudActivity;

/**
 * The filter screen's close and apply buttons: both branches open the library or games screen for
 * the host's current mode, so mode does not change the result.
 */
public final class FilterCloseListener implements View.OnClickListener {
    /**
     * This only picks the switch branch, and both branches do the same thing.
     */
    public final int mode;
    public final FilterFragment host;

    public FilterCloseListener(FilterFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                ((CloudActivity) host.callbacks).openLibraryOrGames(host.mode);
            } break;
            default: {
                ((CloudActivity) host.callbacks).openLibraryOrGames(host.mode);
            } break;
        }
    }
}
