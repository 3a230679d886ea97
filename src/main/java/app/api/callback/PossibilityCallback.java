/*
 * Reads one integer from a reply and forwards it to PossibilityListener.onPossibility on a 200. A
 * 302 with a maintenance Location calls the maintenance handler. Other codes send the error body,
 * or a code-1 fallback, to showError. Exceptions and transport failures also reach showError,
 * using code 2 when a message is available.
 */
package app.api.callback;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.Possibility;

import app.network.MaintenanceHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the possibility flag; errors reach the listener as JSON-like text.
 */
public final class PossibilityCallback implements Callback<CommonObjectResponse<Possibility>> {
    public PossibilityListener listener;
    /**
     * Optional; when null, a 302 leads to no callback.
     */
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonObjectResponse<Possibility>> call, Response<CommonObjectResponse<Possibility>> response) {
        try {
            okhttp3.Response rawResponse = response.raw();
            int code = rawResponse.code();

            if (code == 200) {
                // A null body or null data throws here, and the catch reports it.
                Possibility possibility = response.body().getData();
                listener.onPossibility(possibility.getPossibility());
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
                // The raw error text goes to showError unparsed.
                listener.showError(message);
            }
        } catch (Exception e) {
            String message = "{error_code:1,error_message:'Oops… something went wrong!'}";
            // Exceptions with a non-empty message become code 2 carrying that message; others stay
            // code 1. Example: a message "timeout" gives {error_code:2,error_message:'timeout'}.
            if (e.getLocalizedMessage() != null && e.getLocalizedMessage().length() > 0) {
                message = "{error_code:2,error_message:'" + e.getLocalizedMessage() + "'}";
            }
            listener.showError(message);
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<Possibility>> call, Throwable t) {
        // Always code 2, even when the message is null; in that case the text holds the word null.
        String message = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        listener.showError(message);
    }

    /**
     * onPossibility receives the int from the reply's data; showError receives JSON-like text.
     */
    public interface PossibilityListener {
        void onPossibility(int possibility);

        void showError(String body);
    }
}
