package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of ElsaroTokenApi.logSession: why a stream ended or failed, under the session it belongs
 * to (the nil UUID when the stream never had one).
 */
public class SessionLog {
    @SerializedName("session")
    private final String session;
    @SerializedName("reason")
    private final String reason;

    /**
     * Gson leaves null fields out by default, so a null session or reason sends no key.
     */
    public SessionLog(String session, String reason) {
        this.session = session;
        this.reason = reason;
    }
}
