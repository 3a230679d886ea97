package app.api.callback;

import app.network.MaintenanceHandler;
import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.Platform;

import java.util.List;

/**
 * Delivers the platform list through PlatformListener on 200, and sends the error body or a
 * generic message on other codes except 302.
 */
public final class PlatformListCallback implements v5.d<CommonListResponse<Platform>> {
    public PlatformListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void f(v5.b<CommonListResponse<Platform>> call, v5.e0_2<CommonListResponse<Platform>> response) {
        try {
            if (response.a.r == 200) {
                List<Platform> data = response.b
                        .getData();
                // A 200 without a body throws here and is reported as the generic failure by the
                // catch.
                listener.onPlatformsLoaded(data);
                return;
            }
            if (response.a.r == 302) {
                // A non-maintenance 302 calls neither listener method.
                if (maintenanceHandler != null && response.a.t.f("Location") != null && response.a.t.f("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                String message = response.c
                        .o();
                if (message.length() <= 0) {
                    // An empty error body is swapped for the generic error_code 1 text.
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                listener.onPlatformsFailed(message);
            }
        } catch (Exception e) {
            listener.onPlatformsFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void e(v5.b<CommonListResponse<Platform>> call, Throwable t) {
        // Network failures use the same generic message as exceptions.
        listener.onPlatformsFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface PlatformListener {
        void onPlatformsLoaded(List<Platform> platforms);

        void onPlatformsFailed(String message);
    }
}
