/*
 * One entry of the list from the gateways call: an address string and a priority flag, which is a
 * boxed Boolean and so is null rather than false when missing.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class GwAddress {

    @SerializedName("priority")
    private Boolean priority;

    @SerializedName("address")
    private String address;

    public String getAddress() {
        return address;
    }

    public Boolean getPriority() {
        return priority;
    }
}
