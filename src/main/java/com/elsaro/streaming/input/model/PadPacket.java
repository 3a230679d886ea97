package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a hat (d-pad) event. A hat value of 0 is sent on release in the virtual
 * controller.
 */
public class PadPacket {

    @SerializedName("time")
    private Object time;
    @SerializedName("type")
    private String type;
    @SerializedName("hat")
    private int hat;
    @SerializedName("id")
    private int id;
    @SerializedName("action")
    private String action;

    /**
     * action comes second and id third. id and hat are both ints and easy to swap.
     */
    public PadPacket(String type, String action, int id, int hat) {
        this.action = action;
        this.hat = hat;
        this.id = id;
        this.type = type;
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
     * The hat
     */
    public int getHat() {
        return hat;
    }

    /**
     *
     * @param hat
     * The hat
     */
    public void setHat(int hat) {
        this.hat = hat;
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

}
