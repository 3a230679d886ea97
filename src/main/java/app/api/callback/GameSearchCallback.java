/*
 * Routes a game search reply to a GameListListener: a 200 hands over the body's list, a
 * maintenance redirect goes to maintenanceHandler, and other statuses or thrown exceptions reach
 * onGamesFailed as an error text. maintenanceHandler may be null, but the success and failure
 * paths use listener.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.Game;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GameSearchCallback implements Callback<CommonListResponse<Game>> {
    public GameListListener listener;
    public MaintenanceHandler maintenanceHandler;

    @Override
    public final void onResponse(Call<CommonListResponse<Game>> call, Response<CommonListResponse<Game>> response) {
        try {
            // A null body makes getData throw, which lands in the catch's generic error_code 1
            // text.
            if (response.raw().code() == 200) {
                List<Game> data = response.body()
                        .getData();
                listener.onGamesLoaded(data);
                return;
            }
            // A 302 that does not point at maintenance notifies nobody, not even the listener.
            if (response.raw().code() == 302) {
                if (maintenanceHandler != null && response.raw().headers().get("Location") != null && response.raw().headers().get("Location").contains("maintenance")) {
                    maintenanceHandler.onMaintenance();
                }
            } else {
                String message = response.errorBody()
                        .string();
                // Empty error bodies fall back to the generic text.
                if (message.length() <= 0) {
                    message = "{error_code:1,error_message:'Oops… something went wrong!'}";
                }
                listener.onGamesFailed(message);
            }
        } catch (Exception e) {
            listener.onGamesFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void onFailure(Call<CommonListResponse<Game>> call, Throwable t) {
        // Network failures send error_code 2 with the throwable's message; for example, a message
        // of timeout gives {error_code:2,error_message:'timeout'}.
        listener.onGamesFailed("{error_code:2," +
                "error_message:'" + t.getLocalizedMessage() + "'}");
    }

    public interface GameListListener {
        void onGamesLoaded(List<Game> games);

        void onGamesFailed(String message);
    }
}
