/*
 * Gson model for a keyboard start message: a type and action string plus six flags for left and
 * right Shift, Ctrl and Alt. Each flag starts false, three through field initializers and three in
 * the constructor, so a new instance reports no modifier held. The setters change the flags before
 * the object is serialized.
 */
package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

public class InitKeyboard {

    /**
     * The SerializedName keys fix the JSON names, so renaming a field leaves the output unchanged.
     */
    @SerializedName("LShiftBtnState")
    private boolean lShiftBtnState = false;
    @SerializedName("action")
    private String action;
    @SerializedName("LCtrlBtnState")
    private boolean lCtrlBtnState;
    @SerializedName("type")
    private String type;
    @SerializedName("LAltBtnState")
    private boolean lAltBtnState;
    @SerializedName("RAltBtnState")
    private boolean rAltBtnState;
    @SerializedName("RShiftBtnState")
    private boolean rShiftBtnState = false;
    @SerializedName("RCtrlBtnState")
    private boolean rCtrlBtnState = false;

    /**
     * Takes only type and action, and the modifiers stay false until a setter runs.
     */
    public InitKeyboard(String type, String action) {
        this.action = action;
        this.lCtrlBtnState = false;
        this.lAltBtnState = false;
        this.type = type;
        this.rAltBtnState = false;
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
     * The is/set pairs only touch the fields, and Gson reads fields directly by reflection, so
     * these methods play no part in the JSON.
     */
    public boolean isLAltBtnState() {
        return lAltBtnState;
    }

    public void setLAltBtnState(boolean lAltBtnState) {
        this.lAltBtnState = lAltBtnState;
    }

    public boolean isLCtrlBtnState() {
        return lCtrlBtnState;
    }

    public void setLCtrlBtnState(boolean lCtrlBtnState) {
        this.lCtrlBtnState = lCtrlBtnState;
    }

    public boolean isLShiftBtnState() {
        return lShiftBtnState;
    }

    public void setLShiftBtnState(boolean lShiftBtnState) {
        this.lShiftBtnState = lShiftBtnState;
    }

    public boolean isRAltBtnState() {
        return rAltBtnState;
    }

    public void setRAltBtnState(boolean rAltBtnState) {
        this.rAltBtnState = rAltBtnState;
    }

    public boolean isRCtrlBtnState() {
        return rCtrlBtnState;
    }

    public void setRCtrlBtnState(boolean rCtrlBtnState) {
        this.rCtrlBtnState = rCtrlBtnState;
    }

    public boolean isRShiftBtnState() {
        return rShiftBtnState;
    }

    public void setRShiftBtnState(boolean rShiftBtnState) {
        this.rShiftBtnState = rShiftBtnState;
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
