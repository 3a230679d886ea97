/*
 * Client type and version pair for the system payload, set once in the constructor.
 */
package com.elsaro.streaming.stats.model;

import com.google.gson.annotations.SerializedName;

public class SysClient {

    @SerializedName("ver")
    private String ver;

    @SerializedName("type")
    private String type;

    /**
     * Arguments come as type then version, opposite to field order.
     */
    public SysClient(String type, String ver) {
        this.ver = ver;
        this.type = type;
    }

}
