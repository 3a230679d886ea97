package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one button event. value is a byte and serialises as a JSON number such as 0 or 1.
 */
public class ButtonPacket {

    @SerializedName("time")
    private Object time;
    @SerializedName("type")
    private String type;
    @SerializedName("button")
    private int button;
    @SerializedName("action")
    private String action;
    @SerializedName("value")
    private byte value;
    @SerializedName("id")
    private int id;

    /**
     * id comes before button in the argument list. Both are ints, so swapping them still compiles.
     */
    public ButtonPacket(String type, String action, int id, int button, byte value) {
        this.type = type;
        this.button = button;
        this.action = action;
        this.value = value;
        this.id = id;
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
     * The button
     */
    public int getButton() {
        return button;
    }

    /**
     *
     * @param button
     * The button
     */
    public void setButton(int button) {
        this.button = button;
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
    public byte getValue() {
        return value;
    }

    /**
     *
     * @param value
     * The value
     */
    public void setValue(byte value) {
        this.value = value;
    }

}
