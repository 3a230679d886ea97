/*
 * Plain data holder for a cursor-draw message, which Gson maps from JSON keys; the getters and
 * setters touch only the three fields.
 */
package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

public class CursorDraw {

    @SerializedName("action")
    private String action;

    /**
     * If the JSON omits the draw key, this stays false, the same as an explicit false.
     */
    @SerializedName("draw")
    private boolean draw;

    @SerializedName("type")
    private String type;

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public boolean isDraw() {
        return draw;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public void setDraw(final boolean draw) {
        this.draw = draw;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
