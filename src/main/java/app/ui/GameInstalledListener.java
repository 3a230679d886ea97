/*
 * Handles the reply to a game install request on the game detail screen. An error shows the
 * message taken from the server's JSON, and success sets the action button animating before a
 * delayed follow-up command.
 */
package app.ui;

import android.os.Handler;

import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.GameInfo;

import app.api.callback.GameInfoCallback;
import app.callbacks.CommandRunner;

/**
 * After a game's install request succeeds, marks the fragment busy and runs a command after a delay.
 */
public final class GameInstalledListener implements GameInfoCallback.GameInfoListener {

    public final SessionFragment owner;

    public GameInstalledListener(SessionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void showError(final String errorMessage) {
        SessionFragment fragment = this.owner;
        // The error text is parsed as JSON with the fragment's Gson, and its error message field
        // is what the user sees.
        CommonErrorResponse apiError = fragment.gson.fromJson(errorMessage, CommonErrorResponse.class);
        fragment.imageLoader.showSnackbarSafely(fragment.mainLayout, apiError.getErrorMessage());
    }

    @Override
    public final void showGameInfo(GameInfo response) {
        SessionFragment.setActionButtonAnimating(this.owner, true);
        // new Handler() binds to the calling thread's looper, so CommandRunner with code 4 runs on
        // that thread after 2000 ms.
        new Handler().postDelayed(new CommandRunner(this, 4), 2000L);
    }
}
