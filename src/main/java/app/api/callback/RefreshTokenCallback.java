package app.api.callback;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.RefreshTokenResponse;

/**
 * Token refresh has no 302 or 401 handling: every non-200 response is reported through
 * onRefreshFailed.
 */
public final class RefreshTokenCallback implements v5.d<CommonObjectResponse<RefreshTokenResponse>> {
    public RefreshTokenListener listener;

    @Override
    public final void f(v5.b<CommonObjectResponse<RefreshTokenResponse>> call, v5.e0_2<CommonObjectResponse<RefreshTokenResponse>> response) {
        try {
            // A null body on 200 throws and ends in onRefreshFailed through the catch.
            if (response.a.r == 200) {
                RefreshTokenResponse data = response.b
                        .getData();
                listener.onRefreshed(data);
                return;
            }
            String message = response.c
                    .o();
            // An empty error body falls back to the generic error_code 1 message.
            if (message.length() <= 0) {
                message = "{error_code:1,error_message:'Oops… something went wrong!'}";
            }
            listener.onRefreshFailed(message);
        } catch (Exception e) {
            listener.onRefreshFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
        }
    }

    @Override
    public final void e(v5.b<CommonObjectResponse<RefreshTokenResponse>> call, Throwable t) {
        // Network failures and exceptions give the same text.
        listener.onRefreshFailed("{error_code:1,error_message:'Oops… something went wrong!'}");
    }

    public interface RefreshTokenListener {
        void onRefreshed(RefreshTokenResponse refreshTokenResponse);

        void onRefreshFailed(String message);
    }
}
