package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * List counterpart of CommonObjectResponse: the items sit under "data", which is null when absent.
 */
public class CommonListResponse<T> {
    @SerializedName("data")
    private List<T> data;

    /**
     * Null, not an empty list, when "data" is missing, so callers check for null.
     */
    public List<T> getData() {
        return data;
    }
}
