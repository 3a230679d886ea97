/*
 * Gson-mapped system snapshot of hardware, locale, timing and network details, nesting SysClient,
 * NetworkStats and a Gateway list. Callers fill it through setters and Gson reads the private
 * fields by reflection, so the JSON keys come from the annotations, not the Java names. nonceSpeed
 * is the only value with a getter.
 */
package com.elsaro.streaming.stats.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.gateway.Gateway;

public class SystemStatsValue {

    /**
     * Field and key are both upper case; renaming the field is safe only while the annotation
     * keeps the key.
     */
    @SerializedName("RAM")
    private long RAM;

    @SerializedName("audio_delay")
    private long audio_delay;

    @SerializedName("client")
    private SysClient client;

    @SerializedName("cpu")
    private String cpu;

    /**
     * Stored by reference as given; a null list stays null unless Gson is configured to serialize
     * nulls.
     */
    @SerializedName("gateways")
    private List<Gateway> gateways;

    @SerializedName("gpu")
    private String gpu;

    /**
     * Nested object, so it serializes as a JSON object with downlink and type.
     */
    @SerializedName("network")
    private NetworkStats networkStats;

    /**
     * Only field with a getter, so other code can read it back before serialization.
     */
    @SerializedName("nonce_speed")
    private int nonceSpeed;

    /**
     * Integer list with no fixed size enforced here.
     */
    @SerializedName("screen")
    private List<Integer> screen;

    @SerializedName("system")
    private String system;

    @SerializedName("sys_language")
    private String systemLanguage;

    /**
     * Like audio_delay and video_delay, the field name mirrors its snake case key, and the setter
     * follows that spelling.
     */
    @SerializedName("time_to_start")
    private long time_to_start;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("video_delay")
    private long video_delay;

    public int getNonceSpeed() {
return nonceSpeed;
    }

    public void setAudio_delay(long audio_delay) {
        this.audio_delay = audio_delay;
    }

    public void setClient(SysClient client) {
        this.client = client;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setGateways(List<Gateway> gateways) {
        this.gateways = gateways;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public void setNetworkStats(NetworkStats networkStats) {
        this.networkStats = networkStats;
    }

    public void setNonceSpeed(int nonceSpeed) {
        this.nonceSpeed = nonceSpeed;
    }

    public void setRAM(long RAM) {
        this.RAM = RAM;
    }

    public void setScreen(List<Integer> screen) {
        this.screen = screen;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setSystemLanguage(String systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    public void setTime_to_start(long time_to_start) {
        this.time_to_start = time_to_start;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setVideo_delay(long video_delay) {
        this.video_delay = video_delay;
    }
}
