/*
 * Loads sessions for the devices screen. A 200 hands the list to the listener, cast to
 * SessionsCallback, through onSessionsLoaded. Any other code except 302, any exception and any
 * transport failure hide the fragment's progress view and show its top card and sessions scroll.
 * No error text is passed on, and a 302 leaves the screen unchanged.
 */
package app.api.callback;

import android.view.View;

import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.SessionResponse;

import app.ui.DevicesFragment;
import app.ui.SessionsCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SessionListCallback implements Callback<CommonListResponse<SessionResponse>> {
    /**
     * Must be a SessionsCallback, whose fragment field supplies the views that are restored on
     * failure.
     */
    public SessionListListener sessionListener;

    @Override
    public final void onResponse(Call<CommonListResponse<SessionResponse>> call, Response<CommonListResponse<SessionResponse>> response) {
        try {
            int responseCode = response.raw().code();
            if (responseCode == 200) {
                // A null body throws here, and the catch restores the layout.
                List<SessionResponse> sessions = response.body().getData();
                ((SessionsCallback) sessionListener).onSessionsLoaded(sessions);
            } else if (responseCode != 302) {
                response.errorBody().string().length();
                // The same three visibility changes repeat in each failure path, so the progress
                // view does not stay up after an error.
                DevicesFragment fragment = ((SessionsCallback) sessionListener).fragment;
                fragment.progressView.setVisibility(View.GONE);
                fragment.topCard.setVisibility(View.VISIBLE);
                fragment.sessionsScroll.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            // Also reached if onSessionsLoaded throws.
            DevicesFragment fragment = ((SessionsCallback) sessionListener).fragment;
            fragment.progressView.setVisibility(View.GONE);
            fragment.topCard.setVisibility(View.VISIBLE);
            fragment.sessionsScroll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onFailure(Call<CommonListResponse<SessionResponse>> call, Throwable t) {
        t.getLocalizedMessage();
        // Network failures get the same layout restore as server errors.
        DevicesFragment fragment = ((SessionsCallback) sessionListener).fragment;
        fragment.progressView.setVisibility(View.GONE);
        fragment.topCard.setVisibility(View.VISIBLE);
        fragment.sessionsScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Only the success path calls this method.
     */
    public interface SessionListListener {
        void onSessionsLoaded(List<SessionResponse> sessions);
    }
}
