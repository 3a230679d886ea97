/*
 * Gson model of the token refresh reply, mapping both snake_case keys onto camelCase fields; a key
 * the server leaves out gives null.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Passed whole to RefreshTokenCallback.RefreshTokenListener.onRefreshed: the new token pair.
 */
public class RefreshTokenResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
