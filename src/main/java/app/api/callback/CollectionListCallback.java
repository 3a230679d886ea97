/*
 * Delivers a list of collections from a reply to CollectionListListener. A 200 with a body hands
 * getData() to onSuccess and returns. A 401 goes to the unauthorized handler when one is set, and
 * a 302 with a maintenance Location goes to the maintenance handler. Every other case passes the
 * raw error body, or a code-1 fallback, to onError, as do exceptions and transport failures.
 */
package app.api.callback;

import androidx.annotation.NonNull;

import com.elsaro.streaming.network.api.model.Collection;
import com.elsaro.streaming.network.api.model.CommonListResponse;

import app.network.MaintenanceHandler;
import app.network.StateListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for collections; errors reach the listener as JSON-like text.
 */
public final class CollectionListCallback implements Callback<CommonListResponse<Collection>> {
    public MaintenanceHandler maintenanceHandler;
    /**
     * Optional; when null, a 401 falls through to the error branch and its body reaches onError.
     */
    public StateListener unauthorizedHandler;
    public CollectionListListener listener;

    @Override
    public final void onResponse(@NonNull Call<CommonListResponse<Collection>> call, @NonNull Response<CommonListResponse<Collection>> response) {
        try {
            okhttp3.Response rawResponse = response.raw();
            int code = rawResponse.code();

            // A 200 with a null body skips this branch and reaches the error branch; errorBody()
            // is null there, so the catch reports the fallback.
            if (code == 200 && response.body() != null) {
                List<Collection> collections = response.body().getData();
                listener.onSuccess(collections);
                // The early return keeps a success from also running the error checks below.
                return;
            }
            if (code == 401) {
                // Handle unauthorized response
                if (unauthorizedHandler != null) {
                    unauthorizedHandler.onStateChanged();
                    // This return sits inside the null check, so the 401 only stops here when a
                    // handler exists.
                    return;
                }
            }
            if (code == 302) {
                // Handle maintenance redirect if needed
                if (maintenanceHandler != null && rawResponse.headers().get("Location") != null &&
                        rawResponse.headers().get("Location").contains("maintenance")) {
                    // Matches any Location containing the word, for example a path ending in
                    // /maintenance.
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // Handle error response: display error message
                String message = response.errorBody().string();
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                // The text is passed on unparsed; the listener decides how to read it.
                listener.onError(message);
            }
        } catch (Exception e) {
            // This also runs if onSuccess throws, so one reply can reach both listener methods.
            listener.onError("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void onFailure(Call<CommonListResponse<Collection>> call, Throwable t) {
        // The throwable is ignored, so every transport failure looks identical to the listener.
        String message = "{error_code:1,error_message:'Oops… something went wrong!'}";
        listener.onError(message);
    }

    public interface CollectionListListener {
        void onSuccess(List<Collection> collections);

        void onError(String error);
    }
}
