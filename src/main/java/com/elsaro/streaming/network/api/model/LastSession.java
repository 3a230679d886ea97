/*
 * The last session from the streaming user endpoint, holding status, sessionId and an optional
 * appId. The setters let code change it after parsing.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class LastSession {

    @SerializedName("status")
    private String status;

    @SerializedName("sessionId")
    private String sessionId;

    /**
     * A boxed Integer, so a missing appId stays null and needs a check before unboxing.
     */
    @SerializedName("appId")
    private Integer appId;

    public Integer getAppId() {
        return appId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStatus() {
        return status;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
