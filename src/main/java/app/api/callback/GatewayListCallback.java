/*
 * Feeds a gateway list reply into the loader held by the listener. A 200 with a body passes the
 * list to GameListLoader.applyGateways, and every other outcome reports a failed status to the
 * loader's statusListener. Each path casts listener to GatewayListHandler, so the object stored
 * there must be one.
 */
package app.api.callback;

import app.callbacks.StreamStatusListener;
import app.holders.GameListLoader;
import app.holders.GatewayListHandler;
import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.GwAddress;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GatewayListCallback implements Callback<CommonListResponse<GwAddress>> {
    public GatewayListListener listener;

    @Override
    public final void onResponse(Call<CommonListResponse<GwAddress>> call, Response<CommonListResponse<GwAddress>> response) {
        try {
            // There is no 302 or maintenance branch here, so a redirect takes the failure path
            // below, like any other non-200 code or a null body.
            if (response.raw().code() == 200 && response.body() != null) {
                List<GwAddress> data = response.body()
                        .getData();
                GameListLoader.applyGateways(((GatewayListHandler) listener).loader, data);
                return;
            }
            // the error body is read but not used
            response.errorBody()
                    .string().length();
            ((StreamStatusListener) ((GatewayListHandler) listener).loader.statusListener).onStatus("Get sg list fail", false);
        } catch (Exception e) {
            ((StreamStatusListener) ((GatewayListHandler) listener).loader.statusListener).onStatus("Get sg list fail", false);
        }
    }

    /**
     * The throwable is dropped, and only the fixed status text with false is sent.
     */
    @Override
    public final void onFailure(Call<CommonListResponse<GwAddress>> call, Throwable t) {
        ((StreamStatusListener) ((GatewayListHandler) listener).loader.statusListener).onStatus("Get sg list fail", false);
    }

    public interface GatewayListListener {
    }
}
