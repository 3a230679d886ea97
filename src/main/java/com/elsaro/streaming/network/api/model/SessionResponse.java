package com.elsaro.streaming.network.api.model;

/**
 * One signed-in device of the user. The server's key names are not known here, so the fields keep
 * Gson's default naming.
 */
public class SessionResponse {
    /**
     * Default naming makes the keys sessionId, currentSession, createdAt and so on. Snake_case
     * keys would leave these 0, false or null.
     */
    private int sessionId;
    private boolean currentSession;
    private String device;
    private String platform;
    private String ip;
    private String city;
    private String country;
    private String createdAt;

    public int getSessionId() {
        return sessionId;
    }

    public boolean isCurrentSession() {
        return currentSession;
    }

    public String getDevice() {
        return device;
    }

    public String getPlatform() {
        return platform;
    }

    public String getIp() {
        return ip;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
