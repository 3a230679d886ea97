/*
 * Passes the library reply to LibraryListener. A 200 hands the body to onResponse. A 401 goes to
 * the unauthorized handler if one is set, and a 302 produces no callback. Any other code sends the
 * error body, or a code-1 fallback, to onError, and exceptions and transport failures report the
 * same fallback.
 */
package app.api.callback;

import com.elsaro.streaming.network.api.model.LibraryResponse;

import app.network.StateListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the library; errors reach the listener as JSON-like text.
 */
public final class LibraryCallback implements Callback<LibraryResponse> {
    public LibraryListener listener;
    /**
     * Optional; when null, a 401 is reported through onError like other errors.
     */
    public StateListener unauthorizedHandler;

    @Override
    public final void onResponse(Call<LibraryResponse> call, Response<LibraryResponse> response) {
        try {
            int responseCode = response.raw().code();
            if (responseCode == 200) {
                // The body is not null-checked, so onResponse can receive null.
                listener.onResponse(response.body());
            } else {
                if (responseCode == 401) {
                    if (unauthorizedHandler != null) {
                        unauthorizedHandler.onStateChanged();
                        return;
                    }
                }
                // There is no maintenance handler in this class, so a 302 ends with neither
                // listener method called.
                if (responseCode != 302) {
                    String responseString = response.errorBody().string();
                    // Guarantees onError never receives an empty string from this branch.
                    if (responseString.length() <= 0)
                        responseString = "{error_code:1,error_message:'Oops… something went wrong!'}";
                    listener.onError(responseString);
                }
            }
        } catch (Exception e) {
            listener.onError("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void onFailure(Call<LibraryResponse> call, Throwable t) {
        String errorMessage = "{error_code:1,error_message:'Oops… something went wrong!'}";
        // The throwable is not used; all transport failures give the same code-1 text.
        listener.onError(errorMessage);
    }

    /**
     * Errors arrive as JSON-like text.
     */
    public interface LibraryListener {
        void onResponse(LibraryResponse libraryResponse);

        void onError(String error);
    }
}
