/*
 * Data holder for a mouse-wheel message that Gson builds from JSON, carrying an action, a type and
 * a vertical scroll delta.
 */
package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

public class MouseWheel {

    @SerializedName("action")
    private String action;

    /**
     * If the deltaY key is absent, this stays 0, which cannot be told apart from a zero scroll.
     */
    @SerializedName("deltaY")
    private int deltaY;

    @SerializedName("type")
    private String type;

    public String getAction() {
        return action;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDeltaY(int deltaY) {
        this.deltaY = deltaY;
    }

    public void setType(String type) {
        this.type = type;
    }
}
