/*
 * Handles the reply to an avatar request. On a 200 it reads the avatar URL from the body's data
 * and asks the activity's settings fragment, if one is attached, to load it. Every other outcome
 * becomes a JSON-like error string passed with the activity to CloudActivity.handleErrorResponse.
 * The listener must hold a CloudStatusCallbacks, since each path casts it to that type to reach
 * its activity.
 */
package app.api.callback;

import app.callbacks.CloudStatusCallbacks;
import app.ui.EditAccountFragment;

import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.AvatarResponse;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AvatarCallback implements Callback<CommonObjectResponse<AvatarResponse>> {

    /**
     * Declares no methods. Callers pass a CloudStatusCallbacks, and the casts below reach its
     * activity field.
     */
    public interface AvatarListener {
    }

    /**
     * Must be set before the call completes. A null or a listener of another type makes the casts
     * below throw.
     */
    public AvatarListener listener;

    @Override
    public void onFailure(Call<CommonObjectResponse<AvatarResponse>> call, Throwable t) {
        // Transport failures are reported as code 2, with the throwable's localized message placed
        // between single quotes.
        String errorMessage = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        CloudActivity.handleErrorResponse(
                ((CloudStatusCallbacks) listener).activity, errorMessage);
    }

    @Override
    public void onResponse(Call<CommonObjectResponse<AvatarResponse>> call, Response<CommonObjectResponse<AvatarResponse>> response) {
        try {
            int responseCode = response.raw().code();
            if (responseCode == 200) {
                AvatarListener avatarListener = listener;
                // A missing body or data throws here, and the catch reports it as code 3 with the
                // exception's message.
                String avatarUrl = response.body().getData().getAvatar();
                CloudStatusCallbacks statusCallbacks = (CloudStatusCallbacks) avatarListener;
                EditAccountFragment settingsFragment =
                        statusCallbacks.activity.settingsFragment;
                // With no settings fragment attached, the URL is dropped and no error is shown.
                if (settingsFragment != null) {
                    settingsFragment.loadAvatar(avatarUrl);
                }

            } else {
                String errorMessage = response.errorBody().string();
                // An empty error body is replaced by the generic code 1 text, so the activity
                // always receives a message.
                if (errorMessage.length() <= 0) {
                    errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                }
                CloudActivity.handleErrorResponse(
                        ((CloudStatusCallbacks) listener).activity, errorMessage);

            }
        } catch (Exception e) {
            AvatarListener avatarListener = listener;
            String errorMessage = "{error_code:3,error_message:'" + e.getLocalizedMessage() + "'}";
            CloudActivity.handleErrorResponse(
                    ((CloudStatusCallbacks) avatarListener).activity, errorMessage);
        }
    }
}
