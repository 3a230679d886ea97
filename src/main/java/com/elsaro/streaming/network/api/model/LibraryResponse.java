package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This model is not wrapped by CommonObjectResponse: data and meta sit at the top level.
 */
public class LibraryResponse {

    @SerializedName("data")
    private List<Game> data;

    @SerializedName("meta")
    private Meta meta;

    public List<Game> getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }
}
