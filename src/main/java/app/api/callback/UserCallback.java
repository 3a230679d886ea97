/*
 * Delivers a user reply to a UserListener. A 200 with a body goes to showUser. A 401 goes to
 * unauthorizedListener and a maintenance redirect goes to maintenanceListener, when those are set.
 * Everything else goes to showError as a JSON-like string. Error statuses pass the server's error
 * body when it is present and non-empty, and the generic code 1 text otherwise. Transport failures
 * use code 2 with the throwable's message.
 */
package app.api.callback;

import androidx.annotation.NonNull;

import app.network.MaintenanceHandler;
import app.network.StateListener;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.User;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UserCallback implements Callback<CommonObjectResponse<User>> {

    public interface UserListener {
        void showError(String str);

        void showUser(User user);
    }

    public UserListener listener;
    public StateListener unauthorizedListener;
    public MaintenanceHandler maintenanceListener;

    @Override
    public final void onFailure(@NonNull Call<CommonObjectResponse<User>> call, Throwable t) {
        String errorMessage = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        this.listener.showError(errorMessage);
    }

    @Override
    public final void onResponse(@NonNull Call<CommonObjectResponse<User>> call, @NonNull Response<CommonObjectResponse<User>> response) {
        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();

            if (responseCode == 200) {
                CommonObjectResponse<User> objectResponse = response.body();
                // A 200 with no body does not return here. It fails the 401 and 302 tests and
                // reaches the else branch, where Retrofit's errorBody is null on success, so the
                // generic text is shown.
                if (objectResponse != null) {
                    this.listener.showUser(objectResponse.getData());
                    return;
                }
            }
            if (responseCode == 401) {
                // Without an unauthorizedListener, a 401 falls through to the else branch and its
                // error body is shown.
                if (unauthorizedListener != null) {
                    unauthorizedListener.onStateChanged();
                    return;
                }
            }
            if (responseCode == 302) {
                // A redirect to the maintenance page means the service is under maintenance
                if (maintenanceListener != null && raw.headers().get("Location") != null) {
                    if (response.raw().headers().get("Location").contains("maintenance")) {
                        maintenanceListener.onMaintenance();
                        // Only a maintenance redirect returns early. Other redirects reach the
                        // showError call below.
                        return;
                    }
                }
                // Any other redirect is an error, so the caller does not wait forever.
                this.listener.showError("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
            } else {
                ResponseBody errorBody = response.errorBody();
                String errorMessage;
                // A null error body and an empty one both end as the generic code 1 text.
                if (errorBody != null) {
                    errorMessage = errorBody.string();
                } else {
                    errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                }

                if (errorMessage.length() <= 0) {
                    errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                }
                this.listener.showError(errorMessage);

            }
        } catch (Exception e) {
            // Exceptions, including ones thrown by the listener calls above, show the generic
            // message.
            this.listener.showError("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
        }
    }
}
