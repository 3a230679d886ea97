/*
 * Reads the avatar string returned by the avatar upload call; it stays null when the key is
 * absent.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class AvatarResponse {
    @SerializedName("avatar")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
