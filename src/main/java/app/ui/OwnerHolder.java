package app.ui;

import app.api.callback.ActionCallback;

/**
 * Listener of a game's delete request: holds the SessionFragment whose game is removed.
 */
public final class OwnerHolder implements ActionCallback.ActionListener {

    public final SessionFragment owner;

    public OwnerHolder(SessionFragment owner) {
        this.owner = owner;
    }
}
