/*
 * Small Gson-mapped record of a downlink figure and connection type, nested by SystemStatsValue
 * under its network key.
 */
package com.elsaro.streaming.stats.model;

import com.google.gson.annotations.SerializedName;

public class NetworkStats {

    @SerializedName("downlink")
    private int downlink;

    @SerializedName("type")
    private String type;

    public int getDownlink() {
        return downlink;
    }

    public String getType() {
        return type;
    }

    public void setDownlink(int downlink) {
        this.downlink = downlink;
    }

    public void setType(String type) {
        this.type = type;
    }

}
