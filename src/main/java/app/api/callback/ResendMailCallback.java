/*
 * Shows the outcome of a resend-mail request on the start screen: a 200 shows the server's message
 * text in an info snackbar, a maintenance redirect goes to maintenanceHandler, and failures go to
 * the presenter's showError. The MessageListener interface is empty, so listener must in fact be a
 * StartPresenter, whose activity supplies uiHelper and rootLayout.
 */
package app.api.callback;

import app.callbacks.StartPresenter;
import app.network.MaintenanceHandler;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.MessageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ResendMailCallback implements Callback<CommonObjectResponse<MessageResponse>> {
    public MessageListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonObjectResponse<MessageResponse>> call, Response<CommonObjectResponse<MessageResponse>> response) {
        try {
            if (response.raw().code() == 200) {
                // Both the body and its data must be non-null; otherwise the call chain throws and
                // the catch shows the generic error.
                String data = response.body()
                        .getData().getMessage();
                StartActivity activity = ((StartPresenter) listener).activity;
                activity.uiHelper.showInfoSnackbar(activity.rootLayout, data);
                return;
            }
            if (response.raw().code() == 302) {
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                String message = response.errorBody()
                        .string();
                // Empty error bodies are replaced by the generic error_code 1 text before
                // showError.
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                ((StartPresenter) listener).showError(message);
            }
        } catch (Exception e) {
            ((StartPresenter) listener).showError("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    /**
     * Network failures drop the throwable and show the same generic text.
     */
    @Override
    public final void onFailure(Call<CommonObjectResponse<MessageResponse>> call, Throwable t) {
        ((StartPresenter) listener).showError("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface MessageListener {
    }
}
