/*
 * Gson model for a touch event with type, action, a position and its offsets. All are fixed at
 * construction, and only time can change afterwards through setTime.
 */
package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

public class TouchPacket {

    @SerializedName("time")
    private Object time;
    @SerializedName("offsetX")
    private double offsetX;
    @SerializedName("offsetY")
    private double offsetY;
    /**
     * Serialized under the capital keys X and Y, the same as the field names.
     */
    @SerializedName("X")
    private double X;
    @SerializedName("action")
    private String action;
    @SerializedName("Y")
    private double Y;
    @SerializedName("type")
    private String type;

    /**
     * The arguments run x, y, then offsetX, offsetY. time stays null until setTime, and a Gson
     * built without serializeNulls leaves it out.
     */
    public TouchPacket(String type, String action, double x, double y, double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        X = x;
        this.action = action;
        Y = y;
        this.type = type;
    }

    /**
     * 
     * @return
     *     The action
     */
    public String getAction() {
        return action;
    }

    /**
     * 
     * @return
     *     The offsetX
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * 
     * @return
     *     The offsetY
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * 
     * @return
     *     The time
     */
    public Object getTime() {
        return time;
    }

    /**
     * 
     * @param time
     *     The time
     */
    public void setTime(Object time) {
        this.time = time;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * Position and offsets have no setters, so each touch needs a new packet.
     */
    public double getX() {
        return X;
    }

    public double getY() {
        return Y;
    }
}
