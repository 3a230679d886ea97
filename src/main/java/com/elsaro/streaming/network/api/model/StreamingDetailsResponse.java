/*
 * Gives a read-only view of a streaming-details reply; with no setters, its fields are set only
 * when Gson writes them by reflection after the no-argument constructor.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class StreamingDetailsResponse {
    @SerializedName("gw")
    private String gw;
    @SerializedName("platformUid")
    private String platformUid;
    @SerializedName("queryString")
    private String queryString;
    /**
     * The boolean and int fields fall back to false and 0 when their keys are absent, so a caller
     * cannot tell a missing value from a real false or zero.
     */
    @SerializedName("showAd")
    private boolean showAd;
    @SerializedName("userHasActiveSubscriptions")
    private boolean userHasActiveSubscriptions;
    @SerializedName("userId")
    private int userId;
    @SerializedName("vmTimeSeconds")
    private int vmTimeSeconds;

    public StreamingDetailsResponse() {
    }

    public String getGw() {
        return gw;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public String getQueryString() {
        return queryString;
    }

    public int getUserId() {
        return userId;
    }

    public int getVmTimeSeconds() {
        return vmTimeSeconds;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public boolean isUserHasActiveSubscriptions() {
        return userHasActiveSubscriptions;
    }
}
