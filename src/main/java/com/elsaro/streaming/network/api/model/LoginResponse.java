/*
 * Gson model of the login reply, mapping three snake_case keys onto camelCase fields; a key that
 * is absent leaves its getter returning null.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Passed whole to StartActivity.onLoginSuccess, which stores the three values.
 */
public class LoginResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * user_data is read as a String, so Gson fails to parse the reply if the server sends a nested
     * object under this key.
     */
    @SerializedName("user_data")
    private String userData;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserData() {
        return userData;
    }
}
