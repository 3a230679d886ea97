package app.holders;

import app.api.callback.StreamUrlCallback;

/** Carries the loader to the v1 (by game id) session start's reply. */
public final class StreamUrlHolder implements StreamUrlCallback.StreamUrlListener {
    /**
     * There is one holder per start request, tied to the loader that made it.
     */
    public final GameListLoader loader;

    public StreamUrlHolder(GameListLoader loader) {
        this.loader = loader;
    }
}
