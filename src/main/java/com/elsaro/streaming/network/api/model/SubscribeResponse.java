/*
 * Carries a subscription record as Gson decodes it: amount and currency, plan and tariff objects,
 * active and live flags, payment timestamps, a status, and the subscription and user ids. Every
 * field has both a getter and a setter, so the object can also be built or changed locally.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class SubscribeResponse {

    /**
     * The amount arrives as text, not a number, so any arithmetic needs the caller to parse it
     * first.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("amountCurrency")
    private String amountCurrency;
    /**
     * These are nested objects decoded from JSON objects of their own, and each is null when its
     * key is missing.
     */
    @SerializedName("billingPlan")
    private BillingPlan billingPlan;
    @SerializedName("billingTariff")
    private BillingTariff billingTariff;
    @SerializedName("isActive")
    private boolean isActive;
    @SerializedName("isLive")
    private boolean isLive;
    /**
     * Payment times are kept as unparsed strings in whatever form the reply holds them.
     */
    @SerializedName("lastPaymentDatetime")
    private String lastPaymentDatetime;
    @SerializedName("nextPaymentDatetime")
    private String nextPaymentDatetime;
    @SerializedName("status")
    private String status;
    /**
     * Both ids default to 0 when their keys are absent from the reply.
     */
    @SerializedName("subscriptionId")
    private int subscriptionId;
    @SerializedName("userId")
    private int userId;

    public SubscribeResponse() {
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountCurrency() {
        return amountCurrency;
    }

    public BillingPlan getBillingPlan() {
        return billingPlan;
    }

    public BillingTariff getBillingTariff() {
        return billingTariff;
    }

    public String getLastPaymentDatetime() {
        return lastPaymentDatetime;
    }

    public String getNextPaymentDatetime() {
        return nextPaymentDatetime;
    }

    public String getStatus() {
        return status;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The doubled "Is" in the name comes from the field being named isActive, while the JSON key
     * stays isActive whatever the getter is called.
     */
    public boolean isIsActive() {
        return isActive;
    }

    public boolean isIsLive() {
        return isLive;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountCurrency(String amountCurrency) {
        this.amountCurrency = amountCurrency;
    }

    public void setBillingPlan(BillingPlan billingPlan) {
        this.billingPlan = billingPlan;
    }

    public void setBillingTariff(BillingTariff billingTariff) {
        this.billingTariff = billingTariff;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setLastPaymentDatetime(String lastPaymentDatetime) {
        this.lastPaymentDatetime = lastPaymentDatetime;
    }

    public void setNextPaymentDatetime(String nextPaymentDatetime) {
        this.nextPaymentDatetime = nextPaymentDatetime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
