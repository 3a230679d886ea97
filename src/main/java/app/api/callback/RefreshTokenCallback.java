/*
 * Reports a token refresh reply to a RefreshTokenListener: a 200 passes the body's data to
 * onRefreshed, and everything else ends in onRefreshFailed with either the server's error body or
 * the generic error_code 1 text. There is no maintenance handler, so a 302 is treated as an
 * ordinary failure.
 */
package app.api.callback;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.RefreshTokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RefreshTokenCallback implements Callback<CommonObjectResponse<RefreshTokenResponse>> {
    public RefreshTokenListener listener;

    @Override
    public final void onResponse(Call<CommonObjectResponse<RefreshTokenResponse>> call, Response<CommonObjectResponse<RefreshTokenResponse>> response) {
        try {
            if (response.raw().code() == 200) {
                RefreshTokenResponse data = response.body()
                        .getData();
                listener.onRefreshed(data);
                return;
            }
            // This is reached by any non-200 status; a null error body throws and falls to the
            // catch.
            String message = response.errorBody()
                    .string();
            if (message.length() <= 0) {
                message = "{error_code:1,error_message:'Oops… something went wrong!'}";
            }
            listener.onRefreshFailed(message);
        } catch (Exception e) {
            listener.onRefreshFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void onFailure(Call<CommonObjectResponse<RefreshTokenResponse>> call, Throwable t) {
        // The throwable's message is not passed on.
        listener.onRefreshFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface RefreshTokenListener {
        void onRefreshed(RefreshTokenResponse refreshTokenResponse);

        void onRefreshFailed(String message);
    }
}
