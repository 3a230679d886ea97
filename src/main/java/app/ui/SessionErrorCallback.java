/*
 * Shows the server's error message when removing a device session fails. The session list,
 * position and adapter are kept with it, but onError uses only the devices fragment, reached
 * through the SessionsCallback.
 */
package app.ui;

import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import app.api.callback.RemoveItemCallback;
import app.ui.list.SessionAdapter;

public final class SessionErrorCallback implements RemoveItemCallback.RemoveItemListener {

    public final SessionsCallback callback;
    public final List sessions;
    public final int position;
    public final SessionAdapter adapter;

    public SessionErrorCallback(int position, SessionAdapter adapter, SessionsCallback callback,
                         List sessions) {
        this.callback = callback;
        this.sessions = sessions;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void onError(final String errorMessage) {
        // A new Gson is built for each error, and the error string must be JSON that maps to
        // CommonErrorResponse.
        Gson gson = new GsonBuilder().create();
        CommonErrorResponse apiError = gson.fromJson(errorMessage, CommonErrorResponse.class);
        // The snackbar is shown through the fragment's UiHelper, on its main container.
        callback.fragment.messageView.showSnackbarSafely(callback.fragment.mainContainer, apiError.getErrorMessage());
    }
}
