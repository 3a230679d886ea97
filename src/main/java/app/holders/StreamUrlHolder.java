package app.holders;

import app.api.callback.StreamUrlCallback;

/** Carries the loader to the v1 (by game id) session start's reply. */
public final class StreamUrlHolder implements StreamUrlCallback.StreamUrlListener {
    public final SessionStarter loader;

    public StreamUrlHolder(SessionStarter loader) {
        this.loader = loader;
    }
}
