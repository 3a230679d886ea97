package com.elsaro.streaming.UI;

import app.auth.UpdateFragment;

/**
 * The update screen's listener: holds the activity its buttons act on.
 */
public final class StartActivityListener implements UpdateFragment.UpdateListener {
    public final StartActivity activity;

    /**
     * A new one is made each time showUpdate runs.
     */
    public StartActivityListener(StartActivity activity) {
        this.activity = activity;
    }
}
