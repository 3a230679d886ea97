/*
 * Gson model of a genre: its numeric id and its display name, both read-only through getters.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class Genre {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
