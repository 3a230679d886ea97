/*
 * OkHttp interceptor that rebuilds each outgoing request with a fixed User-Agent, cookie and JSON
 * content headers, then passes it down the chain. The variant chosen at construction decides
 * whether a Nonce header is added too. Header values come from static fields of CloudApiHolder and
 * are read at the moment each request passes through.
 */
package app.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class ApiHeaderInterceptor implements Interceptor {
    /**
     * Fixed per instance. 0 selects the branch without Nonce, and every other value, negative ones
     * included, falls to the default branch.
     */
    public final int variant;
    
    public ApiHeaderInterceptor(int variant) {
        this.variant = variant;
    }
    
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        
        // variant 0 sends no Nonce header
        switch (variant) {
            case 0:
                Request.Builder builder = request.newBuilder();
                // User-Agent uses header(), so it takes the place of any existing value; the others
                // use addHeader(), which adds alongside.
                builder.header("User-Agent", CloudApiHolder.userAgent);
                builder.addHeader("Cookie", "elsaro_entrypoint_source=1;elsaro_entrypoint_page=1");
                builder.addHeader("Content-Type", "application/json");
                builder.addHeader("Accept", "application/json");
                return chain.proceed(builder.build());
                
            default:
                Request.Builder builder2 = request.newBuilder();
                builder2.header("User-Agent", CloudApiHolder.userAgent);
                builder2.addHeader("Cookie", "elsaro_entrypoint_source=1;elsaro_entrypoint_page=1");
                builder2.addHeader("Content-Type", "application/json");
                builder2.addHeader("Accept", "application/json");
                // The nonce is read per request, so a change to CloudApiHolder.nonce after the
                // client is built shows up in later requests; a nonce of 7 gives the header value
                // "7".
                builder2.addHeader("Nonce", String.valueOf(CloudApiHolder.nonce));
                return chain.proceed(builder2.build());
        }
    }
}
