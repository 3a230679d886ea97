/*
 * Passes a game-info reply to the GameInfoListener declared in GameInfoCallback. It shows the
 * body's data on a 200. On other statuses it shows the server's error body, or the generic text
 * when that body is empty.
 */
package app.api.callback;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.GameInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback for game info with no maintenance or unauthorized handling. Transport failures are
 * shown as the generic error.
 */
public final class GameInfoSimpleCallback implements Callback<CommonObjectResponse<GameInfo>> {

    public GameInfoCallback.GameInfoListener listener;

    @Override
    public final void onFailure(Call<CommonObjectResponse<GameInfo>> call, Throwable t) {
        this.listener.showError("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
    }

    @Override
    public final void onResponse(Call<CommonObjectResponse<GameInfo>> call, Response<CommonObjectResponse<GameInfo>> response) {
        try {
            // A 200 shows the data. Every 302 is skipped whatever its Location, so the listener
            // gets neither call.
            int responseCode = response.raw().code();
            if (responseCode == 200) {
                // A 200 with a null body throws here, and the catch shows the generic error.
                this.listener.showGameInfo(response.body().getData());
            } else if (responseCode != 302) {
                // A null error body throws, and the catch shows the generic error.
                String stringValue = response.errorBody().string();
                if (stringValue.length() <= 0) {
                    stringValue = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                }
                this.listener.showError(stringValue);
            }
        } catch (Exception e) {
            this.listener.showError("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
        }
    }
}
