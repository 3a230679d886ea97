/*
 * Request body naming the app to enqueue; its getter and setter are called id but read and write
 * the field serialized as appId.
 */
package com.elsaro.streaming.network.api.request;

import com.google.gson.annotations.SerializedName;

public class EnqueueRequest {

    @SerializedName("appId")
    private Integer appId;

    public EnqueueRequest(Integer id) {
        this.appId = id;
    }

    public Integer getId() {
        return appId;
    }

    public void setId(Integer id) {
        this.appId = id;
    }
}
