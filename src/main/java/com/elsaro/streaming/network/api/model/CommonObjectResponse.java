/*
 * Generic envelope that exposes the JSON data key as T; Gson learns T from the return type
 * declared on the Retrofit call.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class CommonObjectResponse<T> {
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
