/*
 * Removal notice for one app, carrying its id and a reason string; the reason is null and the id
 * is 0 when their keys are absent.
 */
package com.elsaro.streaming.network.wss.model;

import com.google.gson.annotations.SerializedName;

public class RemovedStateModel {

    @SerializedName("appId")
    private int appId;
    @SerializedName("reason")
    private String reason;

    public RemovedStateModel() {
    }

    public int getAppId() {
        return appId;
    }

    public String getReason() {
        return reason;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
