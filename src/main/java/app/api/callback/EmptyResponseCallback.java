package app.api.callback;

import app.callbacks.CloudCallbacks;
import app.network.MaintenanceHandler;
import app.ui.LogoutFragment;

/**
 * Handles the logout response; every outcome except a 302 ends in onLoggedOut, so the user is
 * logged out locally even when the server call fails.
 */
public final class EmptyResponseCallback implements v5.d<Void> {
    public EmptyResponseListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void f(v5.b<Void> call, v5.e0_2<Void> response) {
        try {
            // Only 204 counts as success here, since the call expects no body.
            if (response.a.r == 204) {
                LogoutFragment.Listener logoutListener = ((LogoutFragment.LogoutHandler) listener).this$0.logoutListener;
                if (logoutListener != null) {
                    ((CloudCallbacks) logoutListener).activity.onLoggedOut();
                }
                return;
            }
            // a redirect to the maintenance page means the service is unavailable
            if (response.a.r == 302) {
                // A 302 whose Location does not mention maintenance is dropped without calling any
                // listener, and logout does not run.
                if (maintenanceHandler != null && response.a.t.f("Location") != null && response.a.t.f("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                // the error body is read but not used
                response.c
                        .o().length();
                // Non-204, non-302 responses still log out locally.
                LogoutFragment.Listener logoutListener = ((LogoutFragment.LogoutHandler) listener).this$0.logoutListener;
                if (logoutListener != null) {
                    ((CloudCallbacks) logoutListener).activity.onLoggedOut();
                }
            }
        } catch (Exception e) {
            // An exception, such as a missing error body, still logs out.
            LogoutFragment.Listener logoutListener = ((LogoutFragment.LogoutHandler) listener).this$0.logoutListener;
            if (logoutListener != null) {
                ((CloudCallbacks) logoutListener).activity.onLoggedOut();
            }
        }
    }

    @Override
    public final void e(v5.b<Void> call, Throwable t) {
        // The message is computed and discarded; the failure path is the same logout.
        t.getLocalizedMessage();

        LogoutFragment.Listener logoutListener = ((LogoutFragment.LogoutHandler) listener).this$0.logoutListener;
        if (logoutListener != null) {
            ((CloudCallbacks) logoutListener).activity.onLoggedOut();
        }
    }

    public interface EmptyResponseListener {
    }
}
