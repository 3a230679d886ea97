/*
 * Routes a game-list reply through the listener's AccountGamesListener view. The 200 body's list
 * goes to showGames. A 401 goes to unauthorizedListener, and a 302 whose Location says maintenance
 * goes to maintenanceListener, when those are set. Errors go to the static GamesFragment.showError
 * with the listener's activity. It passes the server's error body when that body is non-empty, and
 * the generic code 1 text otherwise.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.GamesFragment;

import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.Game;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to a game list request. It shows the games, or reports errors on
 * GamesFragment.
 */
public final class GameListCallback implements Callback<CommonListResponse<Game>> {

    public interface GameListListener {
    }

    /**
     * Must hold an GamesFragment.AccountGamesListener. Every path casts it to that type.
     */
    public GameListListener listener;
    /**
     * Optional. When null, a 401 is handled like any other error status.
     */
    public StateListener unauthorizedListener;
    /**
     * Optional. When null, every 302 ends silently.
     */
    public MaintenanceHandler maintenanceListener;

    @Override
    public final void onFailure(Call<CommonListResponse<Game>> call, Throwable t) {
        // The throwable is not used. Transport failures show the generic text.
        GamesFragment.showError(
                ((GamesFragment.AccountGamesListener) listener).activity,
                "{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
    }

    @Override
    public final void onResponse(Call<CommonListResponse<Game>> call, Response<CommonListResponse<Game>> response) {
        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();

            if (responseCode == 200) {
                GamesFragment.AccountGamesListener gamesListener =
                        (GamesFragment.AccountGamesListener) listener;
                // A null body or null data throws here, and the catch shows the generic message.
                List<Game> list = response.body().getData();
                // An empty list is passed on like any other. No empty-state check happens here.
                gamesListener.showGames(list);
                return;
            }
            if (responseCode == 401) {
                // For example, a 401 with no unauthorizedListener skips this block, fails the 302
                // test and reaches the else branch, which shows its error body.
                if (unauthorizedListener != null) {
                    unauthorizedListener.onStateChanged();
                    return;
                }
            }
            if (responseCode == 302) {
                // A redirect to the maintenance page means the service is under maintenance
                if (maintenanceListener != null && raw.headers().get("Location") != null) {
                    if (response.raw().headers().get("Location").contains("maintenance")) {
                        maintenanceListener.onMaintenance();
                    }
                }
            } else {
                // A null error body throws, and the catch shows the generic text.
                String errorMessage = response.errorBody().string();
                if (errorMessage.length() <= 0) {
                    errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                }
                GamesFragment.showError(
                        ((GamesFragment.AccountGamesListener) listener).activity, errorMessage);

            }
        } catch (Exception e) {
            GamesFragment.showError(
                    ((GamesFragment.AccountGamesListener) listener).activity,
                    "{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
        }
    }
}
