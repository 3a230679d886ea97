package app.ui;

import app.api.callback.ActionCallback;

/**
 * Listener of a game's delete request: holds the GameDetailsFragment whose game is removed.
 */
public final class GameDeletedListener implements ActionCallback.ActionListener {

    public final GameDetailsFragment owner;

    public GameDeletedListener(GameDetailsFragment owner) {
        this.owner = owner;
    }
}
