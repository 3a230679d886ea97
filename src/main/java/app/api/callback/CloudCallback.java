/*
 * Reacts to a reply with no body for the cloud screen, reaching its activity by casting the
 * listener to CloudActivity.ConnectListener. A 200 runs a CloudTask on the activity's UI thread. A
 * 302 with a maintenance Location calls the maintenance handler. Other codes pass the error body,
 * or a code-1 fallback, to CloudActivity.handleErrorResponse. Transport failures report code 2
 * with the throwable's message.
 */
package app.api.callback;

import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.CloudActivity.ConnectListener;

import app.callbacks.CloudTask;
import app.network.MaintenanceHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CloudCallback implements Callback<Void> {
    /**
     * Optional; when null, a 302 leads to no action at all.
     */
    public MaintenanceHandler maintenanceHandler;
    public CloudListener listener;

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        try {
            okhttp3.Response rawResponse = response.raw();
            int code = rawResponse.code();

            if (code == 200) {
                ConnectListener connectListener = (ConnectListener) listener;
                CloudTask task = new CloudTask(connectListener, 1);
                // runOnUiThread runs the task at once if already on the UI thread, otherwise it
                // posts it there.
                connectListener.getActivity().runOnUiThread(task);
            } else if (code == 302) {
                if (maintenanceHandler != null && rawResponse.headers().get("Location") != null &&
                        rawResponse.headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // The raw body is handed on unparsed; an empty one becomes the code-1 fallback
                // text.
                String message = response.errorBody().string();
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                CloudActivity.handleErrorResponse(((ConnectListener) listener).getActivity(), message);
            }
        } catch (Exception e) {
            // Any exception, including a failed cast or a failed body read, yields the code-1
            // fallback.
            CloudActivity.handleErrorResponse(((ConnectListener) listener).getActivity(), "{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        // A null message is concatenated as the text null.
        String message = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        CloudActivity.handleErrorResponse(((ConnectListener) listener).getActivity(), message);
    }

    /**
     * Has no methods; the callback casts it to ConnectListener to get the activity.
     */
    public interface CloudListener {
    }
}
