package com.elsaro.streaming.network.api.request;

/**
 * Body of the v2 session start: the session token alone.
 */
public class TokenRequest {
    /**
     * Package-private, yet Gson still writes it under the key token.
     */
    String token;

    public TokenRequest(String token) {
        this.token = token;
    }
}
