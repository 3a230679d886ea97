package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a mouse button event. The button index is serialised under the short key "btn".
 */
public class MouseBtnPacket {

    @SerializedName("time")
    private Object time;
    @SerializedName("isPressed")
    private boolean isPressed;
    @SerializedName("action")
    private String action;
    @SerializedName("btn")
    private int btn;
    @SerializedName("type")
    private String type;

    public MouseBtnPacket(String type, String action, int btn, boolean isPressed) {
        this.isPressed = isPressed;
        this.action = action;
        this.type = type;
        this.btn = btn;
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
     * @param action
     *     The action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 
     * @return
     *     The btn
     */
    public int getBtn() {
        return btn;
    }

    /**
     * 
     * @param btn
     *     The btn
     */
    public void setBtn(int btn) {
        this.btn = btn;
    }

    /**
     * 
     * @return
     *     The isPressed
     */
    public boolean isIsPressed() {
        return isPressed;
    }

    /**
     * 
     * @param isPressed
     *     The isPressed
     */
    public void setIsPressed(boolean isPressed) {
        this.isPressed = isPressed;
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
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

}
