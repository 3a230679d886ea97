package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one axis event. time is an Object so it can carry a millisecond long or be null;
 * a null time is omitted from the JSON.
 */
public class AxesPacket {

    @SerializedName("time")
    private Object time;
    @SerializedName("type")
    private String type;
    @SerializedName("axes")
    private int axes;
    @SerializedName("action")
    private String action;
    @SerializedName("id")
    private int id;
    @SerializedName("value")
    private int value;

    /**
     * Argument order is id before axes. This differs from the field order, so swapped arguments
     * still compile.
     */
    public AxesPacket(String type, String action, int id, int axes, int value) {
        this.axes = axes;
        this.action = action;
        this.id = id;
        this.type = type;
        this.value = value;
    }

    /**
     *
     * @return
     * The action
     */
    public String getAction() {
        return action;
    }

    /**
     *
     * @param action
     * The action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     *
     * @return
     * The axes
     */
    public int getAxes() {
        return axes;
    }

    /**
     *
     * @param axes
     * The axes
     */
    public void setAxes(int axes) {
        this.axes = axes;
    }

    /**
     *
     * @return
     * The id
     */
    public int getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The time
     */
    public Object getTime() {
        return time;
    }

    /**
     *
     * @param time
     * The time
     */
    public void setTime(Object time) {
        this.time = time;
    }

    /**
     *
     * @return
     * The type
     */
    public String getType() {
        return type;
    }

    /**
     *
     * @param type
     * The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     *
     * @return
     * The value
     */
    public int getValue() {
        return value;
    }

    /**
     *
     * @param value
     * The value
     */
    public void setValue(int value) {
        this.value = value;
    }

}
