/*
 * Handles the password change reply by driving StartActivity directly: the empty
 * PasswordChangedListener interface only types the field, and the success, error and failure paths
 * all cast listener to StartActivity. A maintenance redirect is routed to maintenanceHandler when
 * one is set, and other 302s are dropped without any UI change.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.MessageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * On success the body is ignored: the PASSWORD_CHANGED info state is set and screen 3 is shown;
 * failures go to showError.
 */
public final class PasswordChangedCallback implements Callback<CommonObjectResponse<MessageResponse>> {
    public PasswordChangedListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonObjectResponse<MessageResponse>> call, Response<CommonObjectResponse<MessageResponse>> response) {
        try {
            if (response.raw().code() == 200) {
                StartActivity activity = (StartActivity) listener;
                activity.screen = StartActivity.Screen.PASSWORD_CHANGED;
                activity.showScreen(3);
                return;
            }
            if (response.raw().code() == 302) {
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // A server error body is passed to showError as-is; only an empty one is swapped
                // for the generic error_code 1 text.
                String message = response.errorBody()
                        .string();
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                ((StartActivity) listener).showError(message);
            }
        } catch (Exception e) {
            ((StartActivity) listener).showError("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    /**
     * The throwable's message is discarded, so a network failure looks the same to the user as an
     * empty error body or an exception in onResponse.
     */
    @Override
    public final void onFailure(Call<CommonObjectResponse<MessageResponse>> call, Throwable t) {
        ((StartActivity) listener).showError("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface PasswordChangedListener {
    }
}
