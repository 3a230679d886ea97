/*
 * One entry from getCollections, holding an id, a name, a description and two hint texts. It has
 * no setters, so it is filled only by Gson, and missing strings stay null.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class Collection {

    @SerializedName("description")
    private String description;
    @SerializedName("footerHint")
    private String footerHint;
    @SerializedName("headerHint")
    private String headerHint;
    /**
     * A primitive int that reads 0 when the key is absent.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public String getDescription() {
        return description;
    }

    public String getFooterHint() {
        return footerHint;
    }

    public String getHeaderHint() {
        return headerHint;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
