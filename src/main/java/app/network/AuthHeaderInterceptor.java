package app.network;

import f5.d0_2;
import f5.t_2;
import f5.y_2;

import java.io.IOException;

import k5.f_2;

/**
 * Adds the stored credentials to each request; it reads them at call time, so later changes to the
 * holder apply to requests already set up.
 */
public final class AuthHeaderInterceptor implements t_2 {
    @Override
    public final d0_2 a(f_2 chain) throws IOException {
        y_2 request = chain.f;
        y_2.a_2 builder = new y_2.a_2(request);
        builder.c("User-Agent", CloudApiHolder.userAgent);
        builder.a("Cookie", "elsaro_entrypoint_source=1;elsaro_entrypoint_page=1");
        builder.a("Content-Type", "application/json");
        builder.a("Accept", "application/json");
        String authToken = CloudApiHolder.authToken;
        // Each auth header is left out while its value is null instead of being sent empty.
        if (authToken != null) {
            builder.a("Authorization", authToken);
        }
        String userData = CloudApiHolder.userData;
        if (userData != null) {
            builder.a("Authorization-Data", userData);
        }
        return chain.b(builder.b());
    }
}
