package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a keyboard key event. code goes out under "code" and the press state under
 * "isPressed".
 */
public class KeyPacket {

    @SerializedName("time")
    private Object time;
    @SerializedName("isPressed")
    private boolean isPressed;
    @SerializedName("code")
    private int code;
    @SerializedName("action")
    private String action;
    @SerializedName("type")
    private String type;

    /**
     * time is left null here. BoostKeyboard.sendKey sets it explicitly on each packet.
     */
    public KeyPacket(String type, String action, int code, boolean isPressed) {
        this.isPressed = isPressed;
        this.code = code;
        this.action = action;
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
     * The code
     */
    public int getCode() {
        return code;
    }

    /**
     *
     * @param code
     * The code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     *
     * @return
     * The isPressed
     */
    public boolean isIsPressed() {
        return isPressed;
    }

    /**
     *
     * @param isPressed
     * The isPressed
     */
    public void setIsPressed(boolean isPressed) {
        this.isPressed = isPressed;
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
