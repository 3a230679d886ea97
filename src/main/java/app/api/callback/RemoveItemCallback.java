/*
 * Removes an item from a list on screen once the server confirms the deletion with 204. The
 * listener is cast to SessionErrorCallback, which carries the list, the position, the adapter and
 * a route to the fragment. Any other code except 302, and any failure, sends JSON-like error text
 * to its onError.
 */
package app.api.callback;

import android.view.View;

import app.ui.SessionErrorCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RemoveItemCallback implements Callback<Void> {
    /**
     * Must be a SessionErrorCallback; every branch except the 302 one casts it.
     */
    public RemoveItemListener listener;

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        try {
            int responseCode = response.raw().code();

            if (responseCode == 204) {
                SessionErrorCallback callback = (SessionErrorCallback) listener;
                // The position is captured before the request, so it must still index the same
                // item when the reply arrives.
                int position = callback.position;
                List sessions = callback.sessions;
                // With an int argument, List.remove removes by index, not by value.
                sessions.remove(position);
                // Redraws the whole list after the removal.
                callback.adapter.notifyDataSetChanged();
                // Removing the last item hides the sessions scroll view.
                if (sessions.size() == 0) {
                    callback.callback.fragment.sessionsScroll.setVisibility(View.GONE);
                }
            } else if (responseCode != 302) {
                String responseString = response.errorBody().string();
                if (responseString.length() <= 0) {
                    responseString = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                SessionErrorCallback callback = (SessionErrorCallback) listener;
                callback.onError(responseString);
            }
        } catch (Exception e) {
            String responseString = "{error_code:1,error_message:'Oops… something went wrong!'}";
            SessionErrorCallback callback = (SessionErrorCallback) listener;
            callback.onError(responseString);
        }
    }

    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        // Code 2 with the throwable's message; a null message is written as null.
        String responseString = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        SessionErrorCallback callback = (SessionErrorCallback) listener;
        callback.onError(responseString);
    }

    public interface RemoveItemListener {
        void onError(String errorMessage);
    }
}
