/*
 * Gson-mapped holder for two integer lists under JSON keys real and set; it has no getters, so
 * only reflection reads them.
 */
package com.elsaro.streaming.stats.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Bitrate {

    @SerializedName("real")
    private List<Integer> real;

    @SerializedName("set")
    private List<Integer> set;

    public void setReal(List<Integer> real) {
        this.real = real;
    }

    public void setSet(List<Integer> set) {
        this.set = set;
    }
}
