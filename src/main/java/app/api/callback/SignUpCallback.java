/*
 * Handles the sign-up reply for the start screen, with the listener cast to StartActivity. A 201
 * sets the screen state to SIGN_UP_CONFIRM and calls showScreen(4). A 302 with a maintenance
 * Location calls the maintenance handler. Other codes pass the error body, or a code-1 fallback,
 * to showError, and transport failures pass code 2 with the throwable's message.
 */
package app.api.callback;

import app.network.MaintenanceHandler;

import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.MessageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SignUpCallback implements Callback<CommonObjectResponse<MessageResponse>> {
    /**
     * Optional; when null, a 302 leads to no action.
     */
    public MaintenanceHandler maintenanceHandler;
    /**
     * Must be a StartActivity; every branch except the 302 one casts it.
     */
    public SignUpListener listener;

    @Override
    public final void onResponse(Call<CommonObjectResponse<MessageResponse>> call, Response<CommonObjectResponse<MessageResponse>> response) {
        try {
            okhttp3.Response rawResponse = response.raw();
            int code = rawResponse.code();

            // Only 201 counts as success. A 200 reaches the error branch, where errorBody() is
            // null, so the catch shows the fallback.
            if (code == 201) {
                // sign up succeeded, move to confirmation step
                StartActivity activity = (StartActivity) listener;
                // The screen field and the showScreen argument are set separately; both need to
                // change together if the confirm step moves.
                activity.screen = StartActivity.Screen.SIGN_UP_CONFIRM;
                activity.showScreen(4);
            } else if (code == 302) {
                // redirect detected, handle maintenance if necessary
                if (maintenanceHandler != null && rawResponse.headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance"))
                    maintenanceHandler.onMaintenance();

            } else {
                // The raw error body is passed to showError unparsed.
                String responseString = response.errorBody().string();

                if (responseString.length() <= 0)
                    responseString = "{error_code:1,error_message:'Oops… something went wrong!'}";

                ((StartActivity) listener).showError(responseString);
            }
        } catch (Exception e) {
            // Any exception, including a failed cast or body read, shows the code-1 fallback.
            String responseString = "{error_code:1,error_message:'Oops… something went wrong!'}";

            ((StartActivity) listener).showError(responseString);
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<MessageResponse>> call, Throwable t) {
        // A null message is concatenated as the text null.
        String responseString = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        ((StartActivity) listener).showError(responseString);
    }

    public interface SignUpListener {
    }
}
