/*
 * Wraps a reply whose only field is a URL string, which is null when the key is absent.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class UrlResponse {
    @SerializedName("url")
    private String url;

    public UrlResponse() {
    }

    public String getUrl() {
        return url;
    }
}
