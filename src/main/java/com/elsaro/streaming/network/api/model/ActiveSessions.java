/*
 * Holds one count read from the active_sessions key; a reply without that key leaves it 0, because
 * the field is a primitive int.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class ActiveSessions {

    @SerializedName("active_sessions")
    private int active_sessions;


    public int getActive_sessions() {
        return active_sessions;
    }

    public void setActive_sessions(int active_sessions) {
        this.active_sessions = active_sessions;
    }
}
