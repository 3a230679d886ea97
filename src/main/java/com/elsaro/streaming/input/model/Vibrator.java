package com.elsaro.streaming.input.model;

import com.google.gson.annotations.SerializedName;

/** Gson model for the server's rumble request: controller id and the two motor values. */
public class Vibrator {

    @SerializedName("id")
    private int id;
    @SerializedName("left")
    private int left;
    @SerializedName("right")
    private int right;

    public int getId() {
        return id;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
