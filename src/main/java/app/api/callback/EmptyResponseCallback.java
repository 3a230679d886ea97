package app.api.callback;

import app.callbacks.CloudCallbacks;
import app.network.MaintenanceHandler;
import app.ui.LogoutFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the logout response; every outcome except a 302 ends in the activity's logout, so the
 * user is logged out locally even when the server call fails.
 */
public final class EmptyResponseCallback implements Callback<Void> {
    public EmptyResponseListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        try {
            // Only 204 counts as success here, since the call expects no body.
            if (response.raw().code() == 204) {
                LogoutFragment.LogoutCallback logoutListener = ((LogoutFragment.LogoutHandler) listener).fragment.callback;
                if (logoutListener != null) {
                    ((CloudCallbacks) logoutListener).activity.logout();
                }
                return;
            }
            // a redirect to the maintenance page means the service is unavailable
            if (response.raw().code() == 302) {
                // A 302 whose Location does not mention maintenance is dropped without calling any
                // listener, and logout does not run.
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // the error body is read but not used
                response.errorBody()
                        .string().length();
                // Non-204, non-302 responses still log out locally.
                LogoutFragment.LogoutCallback logoutListener = ((LogoutFragment.LogoutHandler) listener).fragment.callback;
                if (logoutListener != null) {
                    ((CloudCallbacks) logoutListener).activity.logout();
                }
            }
        } catch (Exception e) {
            // An exception, such as a missing error body, still logs out.
            LogoutFragment.LogoutCallback logoutListener = ((LogoutFragment.LogoutHandler) listener).fragment.callback;
            if (logoutListener != null) {
                ((CloudCallbacks) logoutListener).activity.logout();
            }
        }
    }

    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        // The message is computed and discarded; the failure path is the same logout.
        t.getLocalizedMessage();

        LogoutFragment.LogoutCallback logoutListener = ((LogoutFragment.LogoutHandler) listener).fragment.callback;
        if (logoutListener != null) {
            ((CloudCallbacks) logoutListener).activity.logout();
        }
    }

    public interface EmptyResponseListener {
    }
}
