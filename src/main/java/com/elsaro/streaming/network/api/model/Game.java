/*
 * Summary of one application as returned in lists by getAllGames, searchGame, getInstalled and
 * GameInfo.relatedApps. It is filled only by Gson, since it has no setters. Booleans that are
 * missing read false, the int id reads 0 and the long createdAt reads 0, while strings and lists
 * stay null. GameInfo repeats these fields but is a separate class, so code needing both has to
 * copy the values across by hand.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Game {

    @SerializedName("controller")
    private boolean controller;

    /**
     * Kept as a long, so numbers beyond the int range still parse.
     */
    @SerializedName("createdAt")
    private long createdAt;

    /**
     * A list, so one game can carry several genre values; it is null, not empty, when the key is
     * absent.
     */
    @SerializedName("genre")
    private List<Integer> genre;

    @SerializedName("id")
    private int id;

    @SerializedName("installed")
    private boolean installed;

    @SerializedName("keyboard")
    private boolean keyboard;

    @SerializedName("maintenance")
    private boolean maintenance;

    /**
     * A string with the same name as the monetizeType query filter in the catalogue calls.
     */
    @SerializedName("monetizeType")
    private String monetizeType;

    @SerializedName("mouse")
    private boolean mouse;

    @SerializedName("name")
    private String name;

    /**
     * Like genre, this holds several integers and is null when the key is absent.
     */
    @SerializedName("platform")
    private List<Integer> platform;

    @SerializedName("publisher")
    private String publisher;

    @SerializedName("saveType")
    private String saveType;

    @SerializedName("underEula")
    private boolean underEula;

    @SerializedName("bannerImage")
    private String bannerImage;

    @SerializedName("icon")
    private String icon;

    @SerializedName("descriptionUrl")
    private String descriptionUrl;

    public boolean isController() {
        return controller;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public List<Integer> getGenre() {
        return genre;
    }

    public int getId() {
        return id;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isKeyboard() {
        return keyboard;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public String getMonetizeType() {
        return monetizeType;
    }

    public boolean isMouse() {
        return mouse;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getPlatform() {
        return platform;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSaveType() {
        return saveType;
    }

    public boolean isUnderEula() {
        return underEula;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }
}
