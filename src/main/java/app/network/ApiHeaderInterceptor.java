package app.network;

import f5.d0_2;
import f5.t_2;
import f5.y_2;

import java.io.IOException;

import k5.f_2;

/**
 * OkHttp-style interceptor that stamps the standard JSON headers on every outgoing request; the
 * variant picks whether a Nonce header is added.
 */
public final class ApiHeaderInterceptor implements t_2 {
    public final int variant;
    
    public ApiHeaderInterceptor(int variant) {
        this.variant = variant;
    }
    
    @Override
    public final d0_2 a(f_2 chain) throws IOException {
        y_2 request = chain.f;
        
        // variant 0 sends no Nonce header
        switch (variant) {
            case 0:
                y_2.a_2 builder = new y_2.a_2(request);
                // User-Agent uses c, so it takes the place of any existing value; the others use
                // a, which adds alongside.
                builder.c("User-Agent", CloudApiHolder.userAgent);
                builder.a("Cookie", "elsaro_entrypoint_source=1;elsaro_entrypoint_page=1");
                builder.a("Content-Type", "application/json");
                builder.a("Accept", "application/json");
                return chain.b(builder.b());
                
            default:
                // Any non-zero variant, not just 1, takes this branch and sends the current nonce
                // as a decimal string, e.g. 0 becomes "0".
                y_2.a_2 builder2 = new y_2.a_2(request);
                builder2.c("User-Agent", CloudApiHolder.userAgent);
                builder2.a("Cookie", "elsaro_entrypoint_source=1;elsaro_entrypoint_page=1");
                builder2.a("Content-Type", "application/json");
                builder2.a("Accept", "application/json");
                builder2.a("Nonce", String.valueOf(CloudApiHolder.nonce));
                return chain.b(builder2.b());
        }
    }
}
