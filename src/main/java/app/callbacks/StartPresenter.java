package app.callbacks;

import com.elsaro.streaming.UI.StartActivity;

import app.api.callback.ResendMailCallback;

/**
 * Listener of the resend-mail replies: the server's message or error shows on the start screen.
 */
public final class StartPresenter implements ResendMailCallback.MessageListener {
    public final StartActivity activity;

    public StartPresenter(StartActivity activity) {
        this.activity = activity;
    }

    /**
     * The reply text is handed on unparsed, and the start screen decides how to show it.
     */
    public void showError(String json) {
        activity.showError(json);
    }
}
