package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a controller's connect, registration and disconnect messages. On connect the
 * name carries the Android device id; the server's registration reply adds the controller id.
 */
public class Controller {

    @SerializedName("type")
    private String type;
    @SerializedName("action")
    private String action;
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private int id;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
