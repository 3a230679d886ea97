/*
 * Turns the reply to a call with no response body into effects on the SessionFragment reached
 * through the listener. A 204 starts the action button animation and schedules a DeferredTask two
 * seconds later. A 302 whose Location header contains "maintenance" goes to the maintenance
 * handler. Any other code, and any exception, shows the error body's message (or a fixed fallback)
 * in the owner's snackbar.
 */
package app.api.callback;

import android.os.Handler;

import com.elsaro.streaming.network.api.model.CommonErrorResponse;

import app.network.MaintenanceHandler;
import app.ui.OwnerHolder;
import app.ui.SessionFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for a body-less action; the listener must be an OwnerHolder whose owner is a
 * SessionFragment.
 */
public final class ActionCallback implements Callback<Void> {
    /**
     * Optional; when null, a maintenance redirect is silently ignored.
     */
    public MaintenanceHandler maintenanceHandler;
    /**
     * Must be set before the call completes; every branch except the 302 one casts it to
     * OwnerHolder.
     */
    public ActionListener listener;

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        try {
            okhttp3.Response rawResponse = response.raw();
            int code = rawResponse.code();

            // Only 204 counts as success here. A 200 falls to the error branch, where errorBody()
            // is null, so the catch shows the fallback.
            if (code == 204) {
                OwnerHolder holder = (OwnerHolder)listener;
                SessionFragment.setActionButtonAnimating(holder.owner, true);
                // new Handler() binds to the calling thread's Looper; the task runs 2000 ms later
                // on that thread.
                new Handler().postDelayed(new app.callbacks.DeferredTask(holder, 7), 2000);
            } else if (code == 302) {
                if (maintenanceHandler != null
                        && rawResponse.headers().get("Location") != null
                        && rawResponse.headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // An empty error body is replaced by the code-1 fallback text, so the snackbar
                // always has a message to show.
                String message = response.errorBody().string();
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                SessionFragment owner = ((OwnerHolder) listener).owner;
                // The owner's Gson parses the text; malformed JSON throws, and the catch then
                // shows the fallback message instead.
                CommonErrorResponse error = owner.gson.fromJson(message, CommonErrorResponse.class);
                owner.imageLoader.showSnackbarSafely(owner.mainLayout, error.getErrorMessage());
            }
        } catch (Exception e) {
            SessionFragment owner = ((OwnerHolder) listener).owner;
            String message = "{error_code:1,error_message:'Oops… something went wrong!'}";
            CommonErrorResponse error = owner.gson.fromJson(message, CommonErrorResponse.class);
            owner.imageLoader.showSnackbarSafely(owner.mainLayout, error.getErrorMessage());
        }
    }

    /**
     * The throwable is not used; a failed request shows the same fallback message as the catch
     * block.
     */
    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        SessionFragment owner = ((OwnerHolder) listener).owner;
        String message = "{error_code:1,error_message:'Oops… something went wrong!'}";
        CommonErrorResponse error = owner.gson.fromJson(message, CommonErrorResponse.class);
        owner.imageLoader.showSnackbarSafely(owner.mainLayout, error.getErrorMessage());
    }

    /**
     * Has no methods; the callback reaches the fragment by casting it to OwnerHolder.
     */
    public interface ActionListener {
    }
}
