package com.elsaro.streaming.network.wss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Socket message {"type","action","value"}. The value is a boolean, a string, an int or a stats
 * object depending on the action, so it is kept as Object and Gson writes its runtime type.
 */
public class CommonModel {

    @SerializedName("type")
    private String type;
    @SerializedName("action")
    private String action;
    /**
     * A List<Integer> is written as a JSON array. A value never set is left out, so keyframe
     * messages have no value key.
     */
    @SerializedName("value")
    private Object value;

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
