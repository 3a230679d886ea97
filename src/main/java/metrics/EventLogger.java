package metrics;

import com.elsaro.streaming.network.api.model.SessionLog;

import app.network.CloudApiHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the stream's events (errors, normal close, gateway trouble) to the session log of the
 * cloud service.
 */
public final class EventLogger implements Callback<Void> {

    /**
     * Fire and forget: the call is queued on Retrofit's thread with this object as its callback,
     * so one instance serves every call and keeps no per-call state.
     */
    public void log(String sessionId, String reason) {
        try {
            CloudApiHolder.getTokenApi().logSession(new SessionLog(sessionId, reason)).enqueue(this);
        } catch (Exception ignored) {
            // Logging must never break the stream screen's error paths that call it.
        }
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // Nothing to do with the reply: the log is write-only.
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // A lost log line is not shown to the user.
    }
}
