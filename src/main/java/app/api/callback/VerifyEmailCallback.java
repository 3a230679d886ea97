/*
 * On a 200 it sets the StartActivity's screen field before calling showSignUpSuccess. Other
 * statuses, transport failures and exceptions go to the activity's showError. A maintenance
 * redirect goes to maintenanceListener when one is set. The listener must be the StartActivity
 * itself, since each path casts it to that class.
 */
package app.api.callback;

import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.MessageResponse;

import app.network.MaintenanceHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to the sign-up e-mail's verification link. A 200 moves StartActivity to the
 * sign-up success screen.
 */
public final class VerifyEmailCallback implements Callback<CommonObjectResponse<MessageResponse>> {
    /**
     * Declares no methods, so every call goes through a cast to StartActivity.
     */
    public interface SignUpListener {
    }

    /**
     * Must be a StartActivity. Any other value makes the casts throw.
     */
    public SignUpListener listener;
    public MaintenanceHandler maintenanceListener;

    @Override
    public void onFailure(Call<CommonObjectResponse<MessageResponse>> call, Throwable t) {
        // The throwable is not used, so transport failures show the generic code 1 text.
        String errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
        ((StartActivity) this.listener).showError(errorMessage);
    }

    @Override
    public void onResponse(Call<CommonObjectResponse<MessageResponse>> call, Response<CommonObjectResponse<MessageResponse>> response) {
        try {
            int responseCode = response.raw().code();
            if (responseCode == 200) {
                StartActivity activity = (StartActivity) listener;
                // The screen field is updated first, so it already reads SIGN_UP_SUCCESS while
                // showSignUpSuccess runs.
                activity.screen = StartActivity.Screen.SIGN_UP_SUCCESS;
                activity.showSignUpSuccess();
            } else if (responseCode == 302) {
                // A redirect to the maintenance page means the service is under maintenance
                if (maintenanceListener != null && response.raw().headers().get("Location") != null) {
                    // A 302 whose Location lacks "maintenance", or with no maintenanceListener,
                    // shows nothing.
                    if (response.raw().headers().get("Location").contains("maintenance")) {
                        maintenanceListener.onMaintenance();
                    }
                }
            } else {
                // A null error body throws, and the catch shows the generic text. An empty body is
                // replaced by that same text.
                String errorMessage = response.errorBody().string();
                if (errorMessage.length() <= 0) {
                    errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                }
                ((StartActivity) this.listener).showError(errorMessage);
            }
        } catch (Exception e) {
            ((StartActivity) this.listener).showError("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
        }
    }
}
