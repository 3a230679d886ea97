/*
 * Immutable per-frame statistics record for Gson, filled entirely through the constructor and with
 * no setters. Six of its nine fields have getters; rsBufSize, decodedFrames and receivedFrames are
 * only reachable by reflection such as Gson.
 */
package com.elsaro.streaming.stats.model;

import com.google.gson.annotations.SerializedName;

public class FrameStatsPacket {

    @SerializedName("realBitrate")
    private int realBitrate;

    @SerializedName("action")
    private String action;

    @SerializedName("type")
    private String type;

    @SerializedName("lossFrame")
    private int lossFrame;

    @SerializedName("lossPacket")
    private int lossPacket;

    @SerializedName("rsBufSize")
    private int rsBufSize;

    @SerializedName("decodedFrames")
    private int decodedFrames;

    @SerializedName("receivedFrames")
    private int receivedFrames;

    /**
     * The only long field, so a millisecond-scale timestamp fits without overflow, while every
     * count here is int.
     */
    @SerializedName("time")
    private long time;

    /**
     * Parameter order puts type and action first, unlike the field order, so positional callers
     * must match this signature rather than the declarations.
     */
    public FrameStatsPacket(String type, String action, int realBitrate, int lossFrame,
                            int lossPacket, int rsBufSize, int decodedFrames, int receivedFrames,
                            long time) {
        this.realBitrate = realBitrate;
        this.action = action;
        this.type = type;
        this.lossFrame = lossFrame;
        this.lossPacket = lossPacket;
        this.rsBufSize = rsBufSize;
        this.decodedFrames = decodedFrames;
        this.receivedFrames = receivedFrames;
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public int getLossFrame() {
        return lossFrame;
    }

    public int getLossPacket() {
        return lossPacket;
    }

    public int getRealBitrate() {
        return realBitrate;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
