/*
 * Handles the reply to a request whose 204 success adds a new CloudFragment to the activity's
 * container through its fragment manager. That fragment is wired to a CloudFragmentHandler for the
 * activity. A 302 to a maintenance Location goes to maintenanceListener. Other statuses, transport
 * failures and exceptions become error strings passed with the activity to
 * CloudActivity.handleErrorResponse. The listener must be a CloudEventCallback, which supplies
 * that activity on every path.
 */
package app.api.callback;

import app.callbacks.CloudEventCallback;
import app.callbacks.CloudFragmentHandler;
import app.network.MaintenanceHandler;
import app.ui.CloudFragment;

import com.elsaro.streaming.UI.CloudActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CloudFragmentCallback implements Callback<Void> {

    /**
     * Declares no methods. Each use casts the listener to CloudEventCallback to reach its
     * activity.
     */
    public interface CloudFragmentListener {
    }

    public CloudFragmentCallback.CloudFragmentListener listener;
    public MaintenanceHandler maintenanceListener;

    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        // Transport failures are reported as code 2 with the throwable's message.
        String errorMessage = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        CloudActivity.handleErrorResponse(
                ((CloudEventCallback) listener).activity, errorMessage);
    }

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        // The catch below keeps this default when the exception has a null or empty message.
        String errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";

        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();

            // Only 204 counts as success here. A 200 falls to the else branch, where Retrofit
            // gives a null errorBody on success, so the generic code 1 text is shown.
            if (responseCode == 204) {
                CloudEventCallback cloudEventCallback = (CloudEventCallback) listener;
                CloudActivity activity = cloudEventCallback.activity;
                CloudFragment cloudFragment = new CloudFragment();
                cloudFragment.listener = new CloudFragmentHandler(activity);
                activity.fragmentManager.beginTransaction().add(activity.containerId, cloudFragment).commit();
            } else if (responseCode == 302) {
                // A redirect to the maintenance page means the service is under maintenance
                if (maintenanceListener != null && raw.headers().get("Location") != null) {
                    if (response.raw().headers().get("Location").contains("maintenance")) {
                        maintenanceListener.onMaintenance();
                    }
                }
            } else {
                ResponseBody errorBody = response.errorBody();
                String bodyMessage;
                // A null error body becomes an empty string, which the length check below then
                // replaces with the generic text.
                if (errorBody != null) {
                    bodyMessage = errorBody.string();
                } else {
                    bodyMessage = "";
                }

                if (bodyMessage.length() <= 0) {
                    bodyMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                }
                CloudActivity.handleErrorResponse(
                        ((CloudEventCallback) listener).activity, bodyMessage);

            }
        } catch (Exception e) {
            // An exception that has a message is reported as code 2 with that text. Otherwise the
            // code 1 default is kept.
            if (e.getLocalizedMessage() != null && e.getLocalizedMessage().length() > 0) {
                errorMessage = "{error_code:2,error_message:'" + e.getLocalizedMessage() + "'}";
            }
            CloudActivity.handleErrorResponse(
                    ((CloudEventCallback) listener).activity, errorMessage);
        }
    }
}
