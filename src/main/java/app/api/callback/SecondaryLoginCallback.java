/*
 * Maps the status of a login reply onto StartActivity: the empty SecondaryLoginListener interface
 * only types the field, and the success, error and failure paths cast listener to StartActivity. A
 * 302 reaches maintenanceHandler only when one is set and the Location header contains
 * maintenance; any other redirect produces no UI call.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Google sign-in's login reply: the same flow as the start login callback, failures to
 * showError and success to onLoginSuccess.
 */
public final class SecondaryLoginCallback implements Callback<CommonObjectResponse<LoginResponse>> {
    public SecondaryLoginListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonObjectResponse<LoginResponse>> call, Response<CommonObjectResponse<LoginResponse>> response) {
        try {
            if (response.raw().code() == 200) {
                // The unwrapped LoginResponse is handed over as it is; a null body throws from
                // getData and ends in the catch's generic text.
                LoginResponse data = response.body()
                        .getData();
                ((StartActivity) listener).onLoginSuccess(data);
                return;
            }
            if (response.raw().code() == 302) {
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // A server error body is shown unchanged; an empty one becomes the generic
                // error_code 1 text.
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
     * The throwable is ignored, so network failures look like any other generic error.
     */
    @Override
    public final void onFailure(Call<CommonObjectResponse<LoginResponse>> call, Throwable t) {
        ((StartActivity) listener).showError("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface SecondaryLoginListener {
    }
}
