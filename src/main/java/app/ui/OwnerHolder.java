package app.ui;

import app.api.callback.ActionCallback;

/**
 * Holds the SessionFragment for action callbacks.
 */
public final class OwnerHolder implements ActionCallback.ActionListener {

    public final SessionFragment owner;

    public OwnerHolder(SessionFragment owner) {
        this.owner = owner;
    }
}
