/*
 * Handles the reply to a request whose success opens the billing page. A 200 or 204 calls
 * openBillingPage on the listener. A 401 goes to unauthorizedListener, and a 302 whose Location
 * mentions maintenance goes to maintenanceListener. Other failures hide the queue activity's
 * progress and pass an error string to CloudActivity.handleErrorResponse, but only while the
 * listener's fragment still holds a queue callback. Each path casts the listener to
 * BillingPageListener, and that callback to CloudActivity.QueueListener, to reach the activity.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.QueueFragment;
import app.ui.BillingPageListener;

import com.elsaro.streaming.UI.CloudActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CloudActionCallback implements Callback<Void> {

    public interface CloudActionListener {
        void openBillingPage();
    }

    /**
     * Must hold a BillingPageListener. Each path casts it, either to call openBillingPage or to
     * reach its fragment's queue callback.
     */
    public CloudActionCallback.CloudActionListener listener;
    /**
     * Optional. When null, a 401 is reported like any other error status.
     */
    public StateListener unauthorizedListener;
    /**
     * Optional. When null, every 302 ends without any report.
     */
    public MaintenanceHandler maintenanceListener;

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        String errorMessage = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        QueueFragment.QueueCallback callback =
                ((BillingPageListener) listener).fragment.callback;
        // A null callback means the failure is not shown anywhere.
        if (callback != null) {
            CloudActivity activity = ((CloudActivity.QueueListener) callback).activity;
            activity.hideProgress();
            CloudActivity.handleErrorResponse(activity, errorMessage);
        }
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();

            // Both 200 and 204 skip this block and reach openBillingPage. For example, a 204 fails
            // the inner test and falls through.
            if (responseCode != 200) {
                if (responseCode != 204) {
                    // With no unauthorizedListener, a 401 is not a 302, so it reaches the else
                    // branch and is reported as code 3 with its error body.
                    if (responseCode == 401) {
                        if (unauthorizedListener != null) {
                            unauthorizedListener.onStateChanged();
                            return;
                        }
                    }
                    // A 302 without a maintenance Location, or with no maintenanceListener,
                    // returns without any report.
                    if (responseCode == 302) {
                        // A redirect to the maintenance page means the service is under maintenance
                        if (maintenanceListener != null && raw.headers().get("Location") != null) {
                            if (response.raw().headers().get("Location").contains("maintenance")) {
                                maintenanceListener.onMaintenance();
                                return;
                            }
                        }
                    } else {
                        // Non-redirect errors wrap the raw error body text in a code 3 message.
                        String errorMessage = "{error_code:3,error_message:'" + response.errorBody().string() + "'}";
                        QueueFragment.QueueCallback callback =
                                ((BillingPageListener) listener).fragment.callback;
                        if (callback != null) {
                            CloudActivity activity = ((CloudActivity.QueueListener) callback).activity;
                            activity.hideProgress();
                            CloudActivity.handleErrorResponse(activity, errorMessage);
                        }
                    }
                    return;
                }
            }
            ((BillingPageListener) listener).openBillingPage();
        } catch (Exception e) {
            // Exceptions, including a null error body, are reported the same way, using the
            // exception's message.
            String errorMessage = "{error_code:3,error_message:'" + e.getLocalizedMessage() + "'}";
            QueueFragment.QueueCallback callback =
                    ((BillingPageListener) listener).fragment.callback;
            if (callback != null) {
                CloudActivity activity = ((CloudActivity.QueueListener) callback).activity;
                activity.hideProgress();
                CloudActivity.handleErrorResponse(activity, errorMessage);
            }
        }
    }
}
