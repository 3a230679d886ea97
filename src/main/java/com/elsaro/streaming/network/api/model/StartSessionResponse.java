/*
 * Receives a session-start reply, which holds a session id, a status string and a list of gateway
 * addresses, each mapped from the JSON key of the same name.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StartSessionResponse {

    /**
     * When the reply has no gateways key this is null, not an empty list, and getGateways hands
     * back this same list object rather than a copy.
     */
    @SerializedName("gateways")
    private List<GwAddress> gateways;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("status")
    private String status;

    public StartSessionResponse() {
    }

    public List<GwAddress> getGateways() {
        return gateways;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStatus() {
        return status;
    }

    public void setGateways(List<GwAddress> gateways) {
        this.gateways = gateways;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
