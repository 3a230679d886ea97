package com.elsaro.streaming.UI;

import app.screen.TerminateFragment;

/**
 * The finished screen's listener: its back button (ClickRouter) and subscribe button
 * (ClickDispatcher 16) reach the activity through it.
 */
public final class StreamActivityListener implements TerminateFragment.TerminateListener {
    public final StreamActivity activity;

    /**
     * It holds the activity itself, so the activity lives as long as the finished screen keeps
     * this listener.
     */
    public StreamActivityListener(StreamActivity activity) {
        this.activity = activity;
    }
}
