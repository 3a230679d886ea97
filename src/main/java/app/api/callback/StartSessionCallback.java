/*
 * Starts a streaming session from the server's reply. On 200 or 201 it reads the session id and
 * gateways, notifies the StreamActivity, stores the id on it, puts the gateways on the
 * GameListLoader and calls startStream. The activity is reached by casting the listener to
 * StartSessionHolder, then through its loader and that loader's status listener. A 400 runs a
 * StreamModalTask on the UI thread, a 302 does nothing, and any other code, exception or transport
 * failure reports a fixed failure status.
 */
package app.api.callback;

import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.StartSessionResponse;

import app.callbacks.StreamModalTask;
import app.callbacks.StreamStatusListener;
import app.holders.GameListLoader;
import app.holders.StartSessionHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StartSessionCallback implements Callback<CommonObjectResponse<StartSessionResponse>> {
    /**
     * Must be a StartSessionHolder whose loader's statusListener is a StreamStatusListener.
     */
    public StartSessionListener listener;

    @Override
    public final void onResponse(Call<CommonObjectResponse<StartSessionResponse>> call, Response<CommonObjectResponse<StartSessionResponse>> response) {
        try {
            int responseCode = response.raw().code();
            if (responseCode == 200 || responseCode == 201) {
                // A null body or null data throws here, and the catch reports the failure status.
                StartSessionResponse sessionResponse = response.body().getData();
                StartSessionHolder holder = (StartSessionHolder) listener;
                String sessionId = sessionResponse.getSessionId();
                GameListLoader loader = holder.loader;
                StreamStatusListener statusListener = (StreamStatusListener) loader.statusListener;
                StreamActivity activity = statusListener.activity;
                // Steps run in this order: notify the activity, store the id, store the gateways,
                // then start. The same id goes to both the activity and startStream.
                activity.onSessionStarted();
                activity.streamId = sessionId;
                loader.gateways = sessionResponse.getGateways();
                loader.startStream(sessionId);
            } else if (responseCode == 400) {
                // A 400 is kept apart from other errors: instead of a status line, a modal task is
                // run on the UI thread.
                StreamStatusListener statusListener = (StreamStatusListener) ((StartSessionHolder) listener).loader.statusListener;
                StreamModalTask task = new StreamModalTask(statusListener, 0);
                statusListener.activity.runOnUiThread(task);
            } else if (responseCode != 302) {
                StreamStatusListener statusListener = (StreamStatusListener) ((StartSessionHolder) listener).loader.statusListener;
                statusListener.onStatus("Oops… something went wrong", false);
            }
        } catch (Exception e) {
            StreamStatusListener statusListener = (StreamStatusListener) ((StartSessionHolder) listener).loader.statusListener;
            // Exceptions thrown by the success steps, such as inside startStream, also end here.
            statusListener.onStatus("Oops… something went wrong", false);
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<StartSessionResponse>> call, Throwable t) {
        StreamStatusListener statusListener = (StreamStatusListener) ((StartSessionHolder) listener).loader.statusListener;
        // The throwable is not used, so network failures read the same as server errors.
        statusListener.onStatus("Oops… something went wrong", false);
    }

    public interface StartSessionListener {
    }
}
