/*
 * Billing plan description, interval, period, payment-system title and title parsed by Gson. The
 * setters let code fill or change a plan after parsing, which Gson itself does not need since it
 * sets the fields directly.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class BillingPlan {

    @SerializedName("description")
    private String description;

    /**
     * interval is free text and period an int, and the two are read independently; nothing here
     * combines or checks them.
     */
    @SerializedName("interval")
    private String interval;

    @SerializedName("paymentSystemTitle")
    private String paymentSystemTitle;

    /**
     * Reads 0 when the key is absent, which cannot be told apart from a sent 0.
     */
    @SerializedName("period")
    private int period;

    @SerializedName("title")
    private String title;

    public String getDescription() {
        return description;
    }

    public String getInterval() {
        return interval;
    }

    public String getPaymentSystemTitle() {
        return paymentSystemTitle;
    }

    public int getPeriod() {
        return period;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter overwrites one field with no checks, so null strings are accepted.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setPaymentSystemTitle(String paymentSystemTitle) {
        this.paymentSystemTitle = paymentSystemTitle;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
