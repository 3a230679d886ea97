/*
 * Interceptor that adds the same fixed User-Agent, cookie and JSON headers as the API header
 * interceptor. It also adds Authorization and Authorization-Data, taken from CloudApiHolder's
 * static credentials at request time.
 */
package app.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class AuthHeaderInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.header("User-Agent", CloudApiHolder.userAgent);
        builder.addHeader("Cookie", "elsaro_entrypoint_source=1;elsaro_entrypoint_page=1");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Accept", "application/json");
        String authToken = CloudApiHolder.authToken;
        // A null credential just omits its header, so requests sent before credentials are loaded
        // go out without them and are not stopped here.
        if (authToken != null) {
            builder.addHeader("Authorization", authToken);
        }
        String userData = CloudApiHolder.userData;
        if (userData != null) {
            builder.addHeader("Authorization-Data", userData);
        }
        return chain.proceed(builder.build());
    }
}
