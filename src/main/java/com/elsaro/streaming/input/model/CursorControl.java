/*
 * Plain data holder for a cursor-control message, which Gson fills from JSON using the field
 * annotations; the accessors only read and write the three fields.
 */
package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

public class CursorControl {

    @SerializedName("action")
    private String action;

    /**
     * If the JSON omits the control key, this stays false, so a missing key looks the same as an
     * explicit false.
     */
    @SerializedName("control")
    private boolean control;

    @SerializedName("type")
    private String type;

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public boolean isControl() {
        return control;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public void setControl(final boolean control) {
        this.control = control;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
