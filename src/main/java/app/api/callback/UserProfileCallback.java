/*
 * Handles the profile reply on the account editing screen. On 200 it selects the profile item in
 * the bottom navigation of the CloudActivity reached through the fragment's navigator, when that
 * navigator is set. A 302 with a maintenance Location calls the maintenance handler. Other codes,
 * exceptions and transport failures send JSON-like error text to the listener, cast to
 * EditAccountErrorCallback.
 */
package app.api.callback;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.User;

import app.network.MaintenanceHandler;
import app.ui.EditAccountErrorCallback;
import app.ui.EditAccountFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UserProfileCallback implements Callback<CommonObjectResponse<User>> {
    /**
     * Must be an EditAccountErrorCallback; its fragment field leads to the navigator.
     */
    public UserProfileListener listener;
    /**
     * Optional; when null, a 302 leads to no action.
     */
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonObjectResponse<User>> call, Response<CommonObjectResponse<User>> response) {
        try {
            okhttp3.Response rawResponse = response.raw();
            int code = rawResponse.code();

            if (code == 200) {
                User user = response.body().getData();
                // A null navigator skips navigation. A navigator that is not a CloudActivity
                // throws ClassCastException, and the catch reports the fallback.
                EditAccountFragment.Navigator navigator = ((EditAccountErrorCallback)listener).fragment.navigator;
                if (navigator != null) {
                    ((CloudActivity) navigator).bottomNav.setSelectedItemId(R.id.bm_profile);
                }
            } else if (code == 302) {
                if (maintenanceHandler != null && rawResponse.headers().get("Location") != null &&
                        rawResponse.headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // An empty error body becomes the code-1 fallback, so onError always receives
                // text.
                String message = response.errorBody().string();
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                ((EditAccountErrorCallback) listener).onError(message);
            }
        } catch (Exception e) {
            ((EditAccountErrorCallback) listener).onError("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<User>> call, Throwable t) {
        // Code 2 with the throwable's message; a null message appears as null.
        String errorMessage = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        ((EditAccountErrorCallback)listener).onError(errorMessage);
    }

    /**
     * Errors arrive as JSON-like text.
     */
    public interface UserProfileListener {
        void onError(String error);
    }
}
