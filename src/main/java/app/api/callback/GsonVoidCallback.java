/*
 * Each error path reaches the activity through the queue fragment. The listener must be a
 * CustomMessageListener. Its fragment's queue callback, when not null, is cast to
 * CloudActivity.QueueListener, and that activity has its progress hidden before
 * CloudActivity.handleErrorResponse gets the error string. A 400 body is parsed with Gson into a
 * CommonErrorResponse, so that one server error code can go to showCustomMessage instead. Nested
 * try blocks report failures while reading or parsing the error body with the exception's message.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.CustomMessageListener;
import app.ui.QueueFragment;

import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to the queue's enqueue request. Success is silent. A 401 or a 302 goes to its
 * listener. A 400 with a known server code shows a custom message. Other errors go to the
 * activity.
 */
public final class GsonVoidCallback implements Callback<Void> {

    public interface GsonVoidListener {
        void showCustomMessage();
    }

    /**
     * Must hold a CustomMessageListener. Every path casts it, for showCustomMessage or for its
     * fragment's queue callback.
     */
    public GsonVoidCallback.GsonVoidListener listener;
    /**
     * Optional. When null, a 401 reaches the error-body handling below and is reported as code 3.
     */
    public StateListener unauthorizedListener;
    /**
     * Optional. When null, every 302 returns silently.
     */
    public MaintenanceHandler maintenanceListener;

    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        // Transport failures are reported as code 2 with the throwable's message.
        String errorMessage = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        QueueFragment.QueueCallback callback =
                ((CustomMessageListener) listener).fragment.callback;
        // A null callback means the failure is not reported.
        if (callback != null) {
            CloudActivity activity = ((CloudActivity.QueueListener) callback).activity;
            activity.hideProgress();
            CloudActivity.handleErrorResponse(activity, errorMessage);
        }
    }

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();
            if (responseCode == 200 || responseCode == 204) {
                // Success needs no further handling
                return;
            }
            if (responseCode == 401) {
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
                        return;
                    }
                }
                // Every 302 ends here, whether or not it was a maintenance redirect.
                return;
            }
            ResponseBody errorBody = response.errorBody();
            try {
                String errorMessage;
                if (responseCode == 400) {
                    // OkHttp's ResponseBody can be read only once, so the text is kept in body for
                    // the parse and for reuse as the message.
                    String body = errorBody.string();
                    // An empty body makes fromJson return null, so getErrorCode throws and the
                    // inner catch reports code 3. Malformed JSON throws into the same catch.
                    CommonErrorResponse commonErrorResponse = new Gson().fromJson(body, CommonErrorResponse.class);
                    // Error code 340006 is answered with a dedicated message instead of an error
                    if (commonErrorResponse.getErrorCode() == 340006) {
                        ((CustomMessageListener) listener).showCustomMessage();
                        return;
                    }
                    // Any other 400 passes the raw body text through unwrapped, while other
                    // statuses get a code 3 wrapper.
                    errorMessage = body;
                } else {
                    // Statuses other than 400 are wrapped as code 3, with the body text built into
                    // the text.
                    errorMessage = "{error_code:3,error_message:'" + errorBody.string() + "'}";
                }

                QueueFragment.QueueCallback callback =
                        ((CustomMessageListener) listener).fragment.callback;
                if (callback != null) {
                    CloudActivity activity = ((CloudActivity.QueueListener) callback).activity;
                    activity.hideProgress();
                    CloudActivity.handleErrorResponse(activity, errorMessage);
                }
            } catch (Exception ex) {
                // Failures while reading or parsing the body, such as a null errorBody, are
                // reported as code 3 with the exception's message.
                String errorMessage = "{error_code:3,error_message:'" + ex.getLocalizedMessage() + "'}";

                QueueFragment.QueueCallback callback =
                        ((CustomMessageListener) listener).fragment.callback;
                if (callback != null) {
                    CloudActivity activity = ((CloudActivity.QueueListener) callback).activity;
                    activity.hideProgress();
                    CloudActivity.handleErrorResponse(activity, errorMessage);
                }
            }
        } catch (Exception ex) {
            // Takes exceptions from the status checks and listener calls above, and any thrown
            // while the inner catch reports.
            String errorMessage = "{error_code:3,error_message:'" + ex.getLocalizedMessage() + "'}";

            QueueFragment.QueueCallback callback =
                    ((CustomMessageListener) listener).fragment.callback;
            if (callback != null) {
                CloudActivity activity = ((CloudActivity.QueueListener) callback).activity;
                activity.hideProgress();
                CloudActivity.handleErrorResponse(activity, errorMessage);
            }
        }
    }
}
