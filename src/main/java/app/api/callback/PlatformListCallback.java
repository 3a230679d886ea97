/*
 * Delivers a platform list reply to a PlatformListener: a 200 passes the body's list to
 * onPlatformsLoaded, a maintenance redirect goes to maintenanceHandler, and other statuses or
 * exceptions reach onPlatformsFailed as error text. Unlike the game search callback, a network
 * failure here carries no throwable message.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.Platform;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PlatformListCallback implements Callback<CommonListResponse<Platform>> {
    public PlatformListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonListResponse<Platform>> call, Response<CommonListResponse<Platform>> response) {
        try {
            // A null body throws from getData and is reported by the catch as the generic
            // error_code 1 text.
            if (response.raw().code() == 200) {
                List<Platform> data = response.body()
                        .getData();
                listener.onPlatformsLoaded(data);
                return;
            }
            // Any other 302 redirect ends with no listener call at all.
            if (response.raw().code() == 302) {
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                String message = response.errorBody()
                        .string();
                // A non-empty server error body is forwarded unchanged; an empty one becomes the
                // generic text.
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                listener.onPlatformsFailed(message);
            }
        } catch (Exception e) {
            listener.onPlatformsFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void onFailure(Call<CommonListResponse<Platform>> call, Throwable t) {
        listener.onPlatformsFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface PlatformListener {
        void onPlatformsLoaded(List<Platform> platforms);

        void onPlatformsFailed(String message);
    }
}
