/*
 * Dispatches the last-session reply by status: 200 hands the session to onLastSession, 401 goes to
 * unauthorizedHandler when one is set, a maintenance redirect goes to maintenanceHandler, 404
 * posts a DeferredTask to the activity's UI thread, and the rest reach onError as text. The
 * error_code in generated texts tells the source: 1 for an empty error body, 2 for a network
 * failure, 3 for an exception while handling.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import app.network.StateListener;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.LastSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LastSessionCallback implements Callback<CommonObjectResponse<LastSession>> {
    public LastSessionListener listener;
    public MaintenanceHandler maintenanceHandler;
    public StateListener unauthorizedHandler;

    @Override
    public final void onResponse(Call<CommonObjectResponse<LastSession>> call, Response<CommonObjectResponse<LastSession>> response) {
        try {
            if (response.raw().code() == 200) {
                LastSession data = response.body()
                        .getData();
                listener.onLastSession(data);
                return;
            }
            // With no unauthorizedHandler, a 401 does not return. It falls past the 302 and 404
            // checks into the else branch and is reported through onError.
            if (response.raw().code() == 401) {
                if (unauthorizedHandler != null) {
                    unauthorizedHandler.onStateChanged();
                    return;
                }
            }
            // a redirect to the maintenance page means the service is unavailable
            if (response.raw().code() == 302) {
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else if (response.raw().code() == 404) {
                // no previous session: the activity handles it on its UI thread
                CloudActivity.CloudActivityListener sessionListener = (CloudActivity.CloudActivityListener) ((app.ui.LastSessionCallback) listener).fragment.listener;
                // This path needs listener to be an app.ui.LastSessionCallback whose fragment's
                // listener is a CloudActivityListener; otherwise the casts throw and the catch
                // reports error_code 3.
                app.callbacks.DeferredTask task = new app.callbacks.DeferredTask(sessionListener, 4);
                sessionListener.activity.runOnUiThread(task);
            } else {
                String message = response.errorBody()
                        .string();
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                listener.onError(message);
            }
        } catch (Exception e) {
            // Exceptions, including a null body or a null error body, become error_code 3 carrying
            // the exception's message in place of server text.
            listener.onError("{error_code:3," +
                    "error_message:'" + e.getLocalizedMessage() + "'}");
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<LastSession>> call, Throwable t) {
        listener.onError("{error_code:2," +
                "error_message:'" + t.getLocalizedMessage() + "'}");
    }

    public interface LastSessionListener {
        void onLastSession(LastSession lastSession);

        void onError(String error);
    }
}
