/*
 * Gson model for a mouse start message with type, action and the left, middle and right button
 * states. Every value comes from the constructor and there are no setters, so an instance is fixed
 * once built.
 */
package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

public class InitMouse {

    @SerializedName("action")
    private String action;
    @SerializedName("LeftBtnState")
    private boolean leftBtnState;
    @SerializedName("type")
    private String type;
    @SerializedName("RightBtnState")
    private boolean rightBtnState;
    @SerializedName("MiddleBtnState")
    private boolean middleBtnState;

    /**
     * The arguments run left, middle, right, in the same order as the JSON keys.
     */
    public InitMouse(String type, String action, boolean leftBtnState, boolean middleBtnState, boolean rightBtnState) {
        this.leftBtnState = leftBtnState;
        this.action = action;
        this.type = type;
        this.middleBtnState = middleBtnState;
        this.rightBtnState = rightBtnState;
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
     * @return
     * The leftBtnState
     */
    public boolean isLeftBtnState() {
        return leftBtnState;
    }

    /**
     *
     * @return
     * The middleBtnState
     */
    public boolean isMiddleBtnState() {
        return middleBtnState;
    }

    /**
     *
     * @return
     * The rightBtnState
     */
    public boolean isRightBtnState() {
        return rightBtnState;
    }

    /**
     *
     * @return
     * The type
     */
    public String getType() {
        return type;
    }

}
