/*
 * Delivers subscriptions to SubscribeListener. A 200 with a body goes to onSuccess. A 302 with a
 * maintenance Location goes to the maintenance handler. Other codes send the error body, or a
 * code-1 fallback, to onError. Exceptions that carry a message, and transport failures, are
 * reported as code 2 with that message.
 */
package app.api.callback;

import androidx.annotation.NonNull;

import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.SubscribeResponse;

import app.network.MaintenanceHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SubscribeListCallback implements Callback<CommonListResponse<SubscribeResponse>> {
    public SubscribeListener listener;
    /**
     * Optional; when null, a 302 leads to no callback.
     */
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(@NonNull Call<CommonListResponse<SubscribeResponse>> call, @NonNull Response<CommonListResponse<SubscribeResponse>> response) {
        try {
            okhttp3.Response rawResponse = response.raw();
            int code = rawResponse.code();

            // A 200 without a body is not treated as success: it reaches the error branch,
            // errorBody() is null there, and the catch reports it.
            if (code == 200 && response.body() != null) {
                List<SubscribeResponse> subscriptions = response.body().getData();
                // If onSuccess throws, the catch also calls onError for the same reply.
                listener.onSuccess(subscriptions);
            } else if (code == 302) {
                if (maintenanceHandler != null && rawResponse.headers().get("Location") != null &&
                        rawResponse.headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                String message = response.errorBody().string();
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                // The raw text is passed on unparsed.
                listener.onError(message);
            }
        } catch (Exception e) {
            String message = "{error_code:1,error_message:'Oops… something went wrong!'}";
            // Messageless exceptions stay code 1. Example: a message "reset" gives
            // {error_code:2,error_message:'reset'}.
            if (e.getLocalizedMessage() != null && e.getLocalizedMessage().length() > 0) {
                message = "{error_code:2,error_message:'" + e.getLocalizedMessage() + "'}";
            }
            listener.onError(message);
        }
    }

    @Override
    public final void onFailure(@NonNull Call<CommonListResponse<SubscribeResponse>> call, Throwable t) {
        // Always code 2; a null message appears as the text null.
        String message = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        listener.onError(message);
    }

    public interface SubscribeListener {
        void onSuccess(List<SubscribeResponse> subscribeResponse);

        void onError(String responseString);
    }
}
