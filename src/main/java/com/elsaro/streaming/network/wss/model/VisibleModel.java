/*
 * Visibility message from the websocket, holding action and type strings plus a flag read from the
 * is_visible key.
 */
package com.elsaro.streaming.network.wss.model;

import com.google.gson.annotations.SerializedName;

public class VisibleModel {

    @SerializedName("action")
    private String action;
    @SerializedName("is_visible")
    private boolean isVisible;
    @SerializedName("type")
    private String type;

    public VisibleModel() {
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    /**
     * The getter is named isIsVisible because the field is named isVisible, and a message without
     * is_visible reads as false.
     */
    public boolean isIsVisible() {
        return isVisible;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setType(String type) {
        this.type = type;
    }

}
