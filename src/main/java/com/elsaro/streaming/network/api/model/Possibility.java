/*
 * Holds the single int that the possibility call returns; it reads 0 when absent, and a setter
 * allows it to be replaced.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class Possibility {

    @SerializedName("possibility")
    private int possibility;

    public int getPossibility() {
        return possibility;
    }

    public void setPossibility(int possibility) {
        this.possibility = possibility;
    }
}
