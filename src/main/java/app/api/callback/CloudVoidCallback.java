/*
 * Handles the reply to a request whose 204 success logs out through the activity held by the
 * listener. The listener must be a CloudActivity.LogoutListener. A 302 to a maintenance Location
 * goes to maintenanceListener. Any other status, transport failure or exception is reported to
 * CloudActivity.handleErrorResponse for that activity.
 */
package app.api.callback;

import app.network.MaintenanceHandler;

import com.elsaro.streaming.UI.CloudActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CloudVoidCallback implements Callback<Void> {

    public interface CloudVoidListener {
    }

    public CloudVoidCallback.CloudVoidListener listener;
    public MaintenanceHandler maintenanceListener;

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // Transport failures are reported as code 2 with the throwable's message.
        String errorMessage = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        CloudActivity.handleErrorResponse(
                ((CloudActivity.LogoutListener) listener).activity, errorMessage);
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();

            // Only 204 triggers logout. A 200 takes the else branch, where Retrofit's errorBody is
            // null on success, so the string call throws and the catch shows the generic text.
            if (responseCode == 204) {
                CloudActivity.LogoutListener logoutListener = (CloudActivity.LogoutListener) listener;
                logoutListener.activity.logout();
            } else if (responseCode == 302) {
                // A redirect to the maintenance page means the service is under maintenance
                if (maintenanceListener != null && raw.headers().get("Location") != null) {
                    if (response.raw().headers().get("Location").contains("maintenance")) {
                        maintenanceListener.onMaintenance();
                    }
                }
            } else {
                // An empty error body is replaced by the generic code 1 text.
                String stringValue = response.errorBody().string();
                if (stringValue.length() <= 0) {
                    stringValue = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                }
                CloudActivity.handleErrorResponse(
                        ((CloudActivity.LogoutListener) listener).activity, stringValue);
            }
        } catch (Exception e) {
            // The exception's message is not used, so every exception shows the same code 1 text.
            CloudActivity.handleErrorResponse(
                    ((CloudActivity.LogoutListener) listener).activity,
                    "{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
        }
    }
}
