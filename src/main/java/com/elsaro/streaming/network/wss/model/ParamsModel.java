/*
 * Maps a params object from the websocket channel, holding GPU, type and version strings and an
 * integer protocol number, each readable and writable.
 */
package com.elsaro.streaming.network.wss.model;

import com.google.gson.annotations.SerializedName;

public class ParamsModel {

    @SerializedName("gpu")
    private String gpu;
    /**
     * Unlike ver, proto is decoded as an int, so a non-numeric JSON value makes Gson fail instead
     * of storing it, and a missing key leaves 0.
     */
    @SerializedName("proto")
    private int proto;
    @SerializedName("type")
    private String type;
    @SerializedName("ver")
    private String ver;

    public ParamsModel() {
    }

    public String getGpu() {
        return gpu;
    }

    public int getProto() {
        return proto;
    }

    public String getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public void setProto(int proto) {
        this.proto = proto;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

}
