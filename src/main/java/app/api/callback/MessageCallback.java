/*
 * Handles a message reply on the account editing screen, reaching an EditAccountFragment by
 * casting the listener to ProfileErrorCallback. A 200 shows the returned message in an info
 * snackbar and then switches the fragment to edit mode. A 302 with a maintenance Location calls
 * the maintenance handler. Other codes send the error body, or a code-1 fallback, to onError, and
 * exceptions and transport failures send the fallback.
 */
package app.api.callback;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.MessageResponse;

import app.network.MaintenanceHandler;
import app.ui.EditAccountFragment;
import app.ui.ProfileErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MessageCallback implements Callback<CommonObjectResponse<MessageResponse>> {
    /**
     * Optional; when null, a 302 is dropped without any callback.
     */
    public MaintenanceHandler maintenanceHandler;
    public MessageListener listener;

    @Override
    public final void onResponse(Call<CommonObjectResponse<MessageResponse>> call, Response<CommonObjectResponse<MessageResponse>> response) {
        try {
            okhttp3.Response rawResponse = response.raw();
            int code = rawResponse.code();

            if (code == 200) {
                // Successful response: show the message and switch to edit mode
                MessageResponse messageResponse = response.body().getData();
                // The listener must be a ProfileErrorCallback. Its fragment field supplies the
                // snackbar helper, the layout and showEditMode.
                EditAccountFragment fragment = ((ProfileErrorCallback) listener).fragment;
                // The snackbar is shown before the mode switch. If either step throws, the catch
                // reports an error even though the server answered 200.
                fragment.snackbarHelper.showInfoSnackbar(fragment.mainLayout, messageResponse.getMessage());
                fragment.showEditMode();
            } else if (code == 302) {
                // Handle a redirect response
                if (maintenanceHandler != null && rawResponse.headers().get("Location") != null &&
                        rawResponse.headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // Handle generic error response
                String message = response.errorBody().string();
                // An empty error body becomes the fallback, so onError always receives text.
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                ((ProfileErrorCallback) listener).onError(message);
            }
        } catch (Exception e) {
            ((ProfileErrorCallback)listener).onError("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<MessageResponse>> call, Throwable t) {
        // The throwable is ignored; a network failure shows the same code-1 text as a parse error.
        String message = "{error_code:1,error_message:'Oops… something went wrong!'}";
        ((ProfileErrorCallback) listener).onError(message);
    }

    /**
     * Errors arrive as JSON-like text.
     */
    public interface MessageListener {
        void onError(String error);
    }
}
