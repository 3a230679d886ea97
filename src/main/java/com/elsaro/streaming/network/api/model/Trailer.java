/*
 * Decodes a trailer entry into its URL and the provider it is embedded from; it has no setters, so
 * only Gson fills it.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class Trailer {

    @SerializedName("embedded_provider")
    private String embeddedProvider;
    @SerializedName("url")
    private String url;

    public Trailer() {
    }

    public String getEmbeddedProvider() {
        return embeddedProvider;
    }

    public String getUrl() {
        return url;
    }
}
