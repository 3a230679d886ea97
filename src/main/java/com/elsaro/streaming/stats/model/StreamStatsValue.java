/*
 * Gson-mapped stream snapshot combining nested Bitrate, Frames and Rtt objects with scalar fields,
 * all write-only through setters.
 */
package com.elsaro.streaming.stats.model;

import com.google.gson.annotations.SerializedName;

public class StreamStatsValue {

    @SerializedName("bitrate")
    private Bitrate bitrate;

    @SerializedName("frames")
    private Frames  frames;

    @SerializedName("mic")
    private boolean mic;

    /**
     * Serialized as a plain string here, unlike SystemStatsValue, which nests a NetworkStats
     * object under the same key.
     */
    @SerializedName("network")
    private String networkStats;

    @SerializedName("page")
    private String page;

    /**
     * JSON key is snake case while the field is camel case; the annotation keeps the wire name.
     */
    @SerializedName("poor_connection")
    private int poorConnection;

    @SerializedName("rtt")
    private Rtt rtt;

    public void setBitrate(Bitrate bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrames(Frames frames) {
        this.frames = frames;
    }

    public void setMic(boolean mic) {
        this.mic = mic;
    }

    public void setNetworkStats(String networkStats) {
        this.networkStats = networkStats;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPoorConnection(int poorConnection) {
        this.poorConnection = poorConnection;
    }

    public void setRtt(Rtt rtt) {
        this.rtt = rtt;
    }
}
