/*
 * Fetches stream details and hands them to the listener, cast to
 * GameListLoader.StreamDetailsHolder, through onDetailsLoaded on a 200. Any other code, any
 * exception and any transport failure report "Get stream detail fail" to the status listener
 * reached through the holder's loader.
 */
package app.api.callback;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.StreamingDetailsResponse;

import app.callbacks.StreamStatusListener;
import app.holders.GameListLoader.StreamDetailsHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StreamDetailsCallback implements Callback<CommonObjectResponse<StreamingDetailsResponse>> {
    /**
     * Must be a StreamDetailsHolder whose loader's statusListener is a StreamStatusListener.
     */
    public StreamDetailsListener listener;

    @Override
    public final void onResponse(Call<CommonObjectResponse<StreamingDetailsResponse>> call, Response<CommonObjectResponse<StreamingDetailsResponse>> response) {
        try {
            // No code is exempt here: a 302 counts as a failure, unlike in the other stream
            // callbacks.
            if (response.raw().code() == 200) {
                StreamingDetailsResponse streamDetails = response.body().getData();
                ((StreamDetailsHolder) listener).onDetailsLoaded(streamDetails);
            } else {
                response.errorBody().string().length();

                StreamStatusListener statusListener = (StreamStatusListener) ((StreamDetailsHolder) listener).getLoader().statusListener;
                statusListener.onStatus("Get stream detail fail", false);
            }
        } catch (Exception e) {
            StreamStatusListener statusListener = (StreamStatusListener) ((StreamDetailsHolder) listener).getLoader().statusListener;
            // Exceptions thrown inside onDetailsLoaded also land here and are reported as a failed
            // fetch.
            statusListener.onStatus("Get stream detail fail", false);
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<StreamingDetailsResponse>> call, Throwable t) {
        // The throwable is not used; only the fixed status text is shown.
        StreamStatusListener statusListener = (StreamStatusListener) ((StreamDetailsHolder) listener).getLoader().statusListener;
        statusListener.onStatus("Get stream detail fail", false);

    }

    public interface StreamDetailsListener {
    }
}
