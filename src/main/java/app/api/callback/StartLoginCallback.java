/*
 * Takes the login reply for StartActivity, which must be the object stored in listener, because
 * the StartLoginListener interface declares nothing and the success, error and failure paths cast
 * to StartActivity. Errors reach showError as text: the server's error body when it is non-empty,
 * and otherwise, as for exceptions and network failures, the generic error_code 1 text.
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
 * Login response handler: 200 passes the data to the activity, a 302 to a maintenance page
 * triggers the maintenance handler, and other codes go to showError.
 */
public final class StartLoginCallback implements Callback<CommonObjectResponse<LoginResponse>> {
    public StartLoginListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonObjectResponse<LoginResponse>> call, Response<CommonObjectResponse<LoginResponse>> response) {
        try {
            if (response.raw().code() == 200) {
                // A null body makes getData throw, so the catch shows the generic text instead of
                // logging in.
                LoginResponse data = response.body()
                        .getData();
                ((StartActivity) listener).onLoginSuccess(data);
                return;
            }
            // A redirect elsewhere, or one that arrives with maintenanceHandler null, does nothing
            // visible.
            if (response.raw().code() == 302) {
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // string() reads the whole error body, and a null error body throws into the
                // catch.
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
     * No error_code 2 here: the throwable's message is not shown.
     */
    @Override
    public final void onFailure(Call<CommonObjectResponse<LoginResponse>> call, Throwable t) {
        ((StartActivity) listener).showError("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface StartLoginListener {
    }
}
