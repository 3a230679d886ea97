/*
 * Holds one settings message whose JSON keys map onto five fields through Gson annotations: an
 * action, a type, an IP string and separate audio and video port numbers. Gson fills it through
 * the no-argument constructor, and the setters let the same object be built by hand.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class SettingsUdp {
    @SerializedName("action")
    private String action;
    /**
     * Ports are plain ints with no range check, and a message without the key leaves the port at
     * 0.
     */
    @SerializedName("audioport")
    private int audioport;
    @SerializedName("ip")
    private String ip;
    @SerializedName("type")
    private String type;
    @SerializedName("videoport")
    private int videoport;

    public SettingsUdp() {
    }

    public String getAction() {
        return action;
    }

    public int getAudioport() {
        return audioport;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    public int getVideoport() {
        return videoport;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAudioport(int audioport) {
        this.audioport = audioport;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoport(int videoport) {
        this.videoport = videoport;
    }

}
