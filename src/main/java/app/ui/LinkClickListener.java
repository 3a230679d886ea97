package app.ui;

import android.view.View;

import com.elsaro.streaming.UI.CloudActivity;

/**
 * Mode 0 opens help, 1 opens the terms page, 2 asks to confirm the log-out, and any other value
 * opens the account screen.
 */
public final class LinkClickListener implements View.OnClickListener {
    public final int mode;
    public final ProfileFragment host;

    public LinkClickListener(ProfileFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                host.openUrl("https://help.streaming.example/");
            } break;
            case 1: {
                host.openUrl("https://streaming.example/terms/");
            } break;
            case 2: {
                ((CloudActivity) host.dialogView).openConfirmDialog(0);
            } break;
            default: {
                ((CloudActivity) host.listener).openAccount();
            } break;
        }
    }
}
