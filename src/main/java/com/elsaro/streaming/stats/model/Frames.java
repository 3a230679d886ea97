/*
 * Gson-mapped frame counters with a per-sample integer rate list, write-only through setters.
 */
package com.elsaro.streaming.stats.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Frames {

    @SerializedName("decoded")
    private int decoded;

    @SerializedName("key")
    private int key;

    /**
     * Unlike the scalar counters, rate stays null until setRate is called.
     */
    @SerializedName("rate")
    private List<Integer> rate;

    @SerializedName("total")
    private int total;


    public void setDecoded(int decoded) {
        this.decoded = decoded;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setRate(List<Integer> rate) {
        this.rate = rate;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
