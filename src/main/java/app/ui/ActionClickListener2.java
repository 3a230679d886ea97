package app.ui;

import android.view.View;

import com.elsaro.streaming.UI.CloudActivity;

/**
 * Both branches open the library or games screen for the host's current mode, so mode does not
 * change the result.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final FilterFragment host;

    public ActionClickListener2(FilterFragment host, int mode) {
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
