/*
 * One carousel entry parsed by Gson from getBanners, with images, colours, texts, a link and an
 * optional application id. It has no setters, so its values come only from parsing.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

public class Banner {


    /**
     * A boxed Integer, so a missing or null appId stays null and must be checked before unboxing.
     * By contrast, id is a primitive and reads 0 when absent.
     */
    @SerializedName("appId")
    private Integer appId;

    /**
     * Colours are kept as raw strings and are not parsed here.
     */
    @SerializedName("backgroundColor")
    private String backgroundColor;

    /**
     * Reads false when the key is missing, so a missing key and an explicit false look the same.
     */
    @SerializedName("external")
    private boolean external;

    @SerializedName("backgroundImage")
    private String backgroundImage;

    /**
     * A separate image field from backgroundImage; either may be null on its own.
     */
    @SerializedName("mobileImage")
    private String mobileImage;

    @SerializedName("buttonText")
    private String buttonText;

    @SerializedName("id")
    private int id;

    @SerializedName("logo")
    private String logo;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("subtitleColor")
    private String subtitleColor;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;


    public Integer getAppId() {
        return appId;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getMobileImage() {
        return mobileImage;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExternal() {
        return external;
    }
}
