/*
 * Starts a stream from a URL the server returns. On 200 or 201 it takes the session id from the
 * URL, marks the StreamActivity as started, stores the id there and calls startStream on the
 * loader. A 302 is ignored, and other codes, exceptions and transport failures report "Start
 * stream fail" to the status listener.
 */
package app.api.callback;

import androidx.annotation.NonNull;

import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.UrlResponse;

import app.callbacks.StreamStatusListener;
import app.holders.GameListLoader;
import app.holders.StreamUrlHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StreamUrlCallback implements Callback<CommonObjectResponse<UrlResponse>> {
    /**
     * Must be a StreamUrlHolder whose loader's statusListener is a StreamStatusListener.
     */
    public StreamUrlListener listener;

    @Override
    public final void onResponse(@NonNull Call<CommonObjectResponse<UrlResponse>> call, @NonNull Response<CommonObjectResponse<UrlResponse>> response) {
        try {
            int responseCode = response.raw().code();

            if (responseCode == 201 || responseCode == 200) {
                String url = response.body().getData().getUrl();
                // The id is everything after the first '='. For x?id=abc it is abc; for x?a=1&b=2
                // it is 1&b=2. With no '=', indexOf returns -1, so the whole URL is used.
                String sessionId = url.substring(url.indexOf('=') + 1);
                GameListLoader loader = ((StreamUrlHolder) listener).loader;
                StreamStatusListener statusListener = (StreamStatusListener) loader.statusListener;
                StreamActivity activity = statusListener.activity;
                // The activity is marked as started and given the id before startStream is called
                // with that same id.
                activity.onSessionStarted();
                activity.streamId = sessionId;
                loader.startStream(sessionId);
            } else if (responseCode != 302) {
                response.errorBody().string().length();
                StreamStatusListener statusListener = (StreamStatusListener) ((StreamUrlHolder) listener).loader.statusListener;
                statusListener.onStatus("Start stream fail", false);
            }
        } catch (Exception e) {
            StreamStatusListener statusListener = (StreamStatusListener) ((StreamUrlHolder) listener).loader.statusListener;
            // Covers a null body, a null URL and failures thrown by startStream.
            statusListener.onStatus("Start stream fail", false);
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<UrlResponse>> call, Throwable t) {
        StreamStatusListener statusListener = (StreamStatusListener) ((StreamUrlHolder) listener).loader.statusListener;
        // The throwable is not used; only the fixed text is shown.
        statusListener.onStatus("Start stream fail", false);
    }

    public interface StreamUrlListener {
    }
}
