/*
 * Gson model that is only ever written: callers set the fields one by one, and Gson serializes
 * each under its annotated key, with params nested as an object of its own.
 */
package com.elsaro.streaming.network.wss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Stream status message: {"type","action","value"} plus the client params.
 */
public class DxgcapStatsModel {

    @SerializedName("type")
    private String type;
    @SerializedName("action")
    private String action;
    /**
     * This value is typed String, unlike CommonModel's Object value, so it is always written as a
     * JSON string.
     */
    @SerializedName("value")
    private String value;
    @SerializedName("params")
    private ParamsModel params;

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setParams(ParamsModel params) {
        this.params = params;
    }
}
