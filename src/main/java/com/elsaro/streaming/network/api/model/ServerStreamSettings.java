/*
 * Stream settings parsed by Gson: the size, an action, a language code, a type, a sensitivity and
 * an application name. It has no setters, so only parsing fills it.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class ServerStreamSettings {

    /**
     * width and height are primitive ints and read 0 when absent, so a size of 0 by 0 may simply
     * mean the keys were missing.
     */
    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("action")
    private String action;

    /**
     * A number rather than a text code, and 0 when missing.
     */
    @SerializedName("languageCode")
    private int languageCode;

    @SerializedName("type")
    private String type;

    @SerializedName("sensitivity")
    private int sensitivity;

    @SerializedName("applicationName")
    private String applicationName;

    public String getAction() {
        return action;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public int getHeight() {
        return height;
    }

    public int getLanguageCode() {
        return languageCode;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }
}
