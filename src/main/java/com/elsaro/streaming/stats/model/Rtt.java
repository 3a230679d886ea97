/*
 * Gson-mapped holder of three integer lists keyed by input device: controller, keyboard and mouse.
 * Setters only; unset lists stay null.
 */
package com.elsaro.streaming.stats.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Rtt {

    @SerializedName("controller")
    private List<Integer> controller;

    @SerializedName("keyboard")
    private List<Integer> keyboard;

    @SerializedName("mouse")
    private List<Integer> mouse;

    public void setController(List<Integer> controller) {
        this.controller = controller;
    }

    public void setKeyboard(List<Integer> keyboard) {
        this.keyboard = keyboard;
    }

    public void setMouse(List<Integer> mouse) {
        this.mouse = mouse;
    }
}
