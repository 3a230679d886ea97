/*
 * Request body for a token refresh; the constructor stores the given refresh token and sets the
 * client id and client secret to fixed values.
 */
package com.elsaro.streaming.network.api.request;

public class RefreshTokenRequest {

    /**
     * These fields carry no annotations, so Gson writes them under their declared snake_case
     * names.
     */
    private int client_id;
    private String client_secret;
    private String refresh_token;

    public RefreshTokenRequest(String refresh_token) {
        this.refresh_token = refresh_token;
        client_id = 6;
        client_secret = "YOUR_CLIENT_SECRET";
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
