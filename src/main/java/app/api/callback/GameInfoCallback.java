/*
 * Delivers a game-info reply to a GameInfoListener. A 200 with a body passes the body's data to
 * showGameInfo. Error statuses, transport failures and exceptions all pass one generic code 1
 * string to showError. A 401 goes to unauthorizedListener and a maintenance redirect goes to
 * maintenanceListener, when those are set.
 */
package app.api.callback;

import app.network.MaintenanceHandler;
import app.network.StateListener;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.GameInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GameInfoCallback implements Callback<CommonObjectResponse<GameInfo>> {

    public interface GameInfoListener {
        void showError(String str);

        void showGameInfo(GameInfo gameInfo);
    }

    public GameInfoListener listener;
    public MaintenanceHandler maintenanceListener;
    public StateListener unauthorizedListener;

    @Override
    public final void onFailure(Call<CommonObjectResponse<GameInfo>> call, Throwable t) {
        // The throwable is not used, so transport failures show the same text as server errors.
        this.listener.showError("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
    }

    @Override
    public final void onResponse(Call<CommonObjectResponse<GameInfo>> call, Response<CommonObjectResponse<GameInfo>> response) {
        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();

            if (responseCode == 200) {
                CommonObjectResponse<GameInfo> objectResponse = response.body();
                // A 200 with no body returns without calling either listener method.
                if (objectResponse != null) {
                    this.listener.showGameInfo(objectResponse.getData());
                    return;
                }
                return;
            }
            if (responseCode == 401) {
                // With no unauthorizedListener, a 401 fails the 302 test and reaches the else
                // branch, which shows the generic error.
                if (unauthorizedListener != null) {
                    unauthorizedListener.onStateChanged();
                    return;
                }
            }
            // A 302 without a maintenance Location, or with no maintenanceListener, ends with no
            // listener call.
            if (responseCode == 302) {
                // A redirect to the maintenance page means the service is under maintenance
                if (maintenanceListener != null && raw.headers().get("Location") != null) {
                    if (response.raw().headers().get("Location").contains("maintenance")) {
                        maintenanceListener.onMaintenance();
                    }
                }
            } else {
                // The error body is not read anywhere in this class, so server error text never
                // reaches the listener.
                this.listener.showError("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
            }
        } catch (Exception e) {
            this.listener.showError("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
        }
    }
}
