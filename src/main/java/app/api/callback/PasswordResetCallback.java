/*
 * Handles the password reset reply through StartActivity. A 200 sets the RESET screen state and
 * shows screen 1 without reading the body, a redirect to a maintenance page calls
 * maintenanceHandler, and other statuses or exceptions are shown through showError. The
 * PasswordResetListener interface is empty, so the object in listener must in fact be a
 * StartActivity for the success and error paths to work.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.MessageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PasswordResetCallback implements Callback<CommonObjectResponse<MessageResponse>> {
    public PasswordResetListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonObjectResponse<MessageResponse>> call, Response<CommonObjectResponse<MessageResponse>> response) {
        // Any exception here, such as a null error body when string() is called, ends in the
        // generic text.
        try {
            if (response.raw().code() == 200) {
                StartActivity activity = (StartActivity) listener;
                activity.screen = StartActivity.Screen.RESET;
                activity.showScreen(1);
                return;
            }
            // A 302 whose Location lacks maintenance, or that arrives with no handler set, shows
            // nothing.
            if (response.raw().code() == 302) {
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // A non-empty error body reaches showError unchanged.
                String message = response.errorBody()
                        .string();
                if (message.length() <= 0) {
                    // An empty error body falls back to the generic error_code 1 message for
                    // showError.
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                ((StartActivity) listener).showError(message);
            }
        } catch (Exception e) {
            ((StartActivity) listener).showError("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    /**
     * Network failures report the generic text through showError.
     */
    @Override
    public final void onFailure(Call<CommonObjectResponse<MessageResponse>> call, Throwable t) {
        ((StartActivity) listener).showError("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface PasswordResetListener {
    }
}
