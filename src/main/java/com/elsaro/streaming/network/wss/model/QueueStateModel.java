/*
 * Queue status received over the websocket for one app, holding its id, its position and an eta,
 * all decoded as ints.
 */
package com.elsaro.streaming.network.wss.model;

import com.google.gson.annotations.SerializedName;

public class QueueStateModel {

    @SerializedName("appId")
    private int appId;
    /**
     * All three fields default to 0 when a key is missing, which cannot be told apart from a real
     * zero position or eta.
     */
    @SerializedName("eta")
    private int eta;
    @SerializedName("position")
    private int position;

    public QueueStateModel() {
    }

    public int getAppId() {
        return appId;
    }

    public int getEta() {
        return eta;
    }

    public int getPosition() {
        return position;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
