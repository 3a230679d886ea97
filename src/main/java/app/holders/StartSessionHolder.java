package app.holders;

import app.api.callback.StartSessionCallback;

/** Carries the loader to the v2 session start's reply. */
public final class StartSessionHolder implements StartSessionCallback.StartSessionListener {
    /**
     * There is one holder per start request, tied to the loader that made it.
     */
    public final GameListLoader loader;

    public StartSessionHolder(GameListLoader loader) {
        this.loader = loader;
    }
}
