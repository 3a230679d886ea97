package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read from the user and sent back in UpdateUserRequest; facebook holds the profile URL.
 */
public class SocialAccounts {
    @SerializedName("facebook")
    private String facebook;

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }
}
