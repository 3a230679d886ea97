/*
 * Detail view of one application returned by getGameInfo and installGame. It carries every field
 * of Game, plus the link, cost, collection, enabled flag, trailers, images, description, age
 * limit, popularity, related apps, type and release date. Gson fills it; there are no setters, and
 * missing primitives read 0 or false. Nested lists are parsed into their element types, so
 * relatedApps uses Game's own mapping and trailers uses Trailer's.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameInfo {

    @SerializedName("applicationLink")
    private String applicationLink;
    /**
     * A string here, while the catalogue call takes collection as an int, so a value read here
     * must be converted before it is passed back as a filter.
     */
    @SerializedName("collection")
    private String collection;
    @SerializedName("controller")
    private boolean controller;
    /**
     * Cost is raw text and is not parsed as a number.
     */
    @SerializedName("cost")
    private String cost;
    @SerializedName("enabled")
    private boolean enabled;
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
    @SerializedName("monetizeType")
    private String monetizeType;
    @SerializedName("mouse")
    private boolean mouse;
    @SerializedName("name")
    private String name;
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
    /**
     * Null, not empty, when the reply has no trailers key; the same holds for images and
     * relatedApps.
     */
    @SerializedName("trailers")
    private List<Trailer> trailers;
    @SerializedName("images")
    private List<String> images;
    @SerializedName("description")
    private String description;
    /**
     * Reads 0 when absent, so a missing limit and a limit of 0 look the same; popularity behaves
     * alike.
     */
    @SerializedName("ageLimit")
    private int ageLimit;
    @SerializedName("popularity")
    private int popularity;
    /**
     * Each element is a full Game, so it brings that class's defaults for missing keys.
     */
    @SerializedName("relatedApps")
    private List<Game> relatedApps;
    @SerializedName("type")
    private String type;
    /**
     * Kept as text, unlike Game.createdAt, which is a long.
     */
    @SerializedName("releaseDate")
    private String releaseDate;

    public String getApplicationLink() {
        return applicationLink;
    }

    public String getCollection() {
        return collection;
    }

    public boolean isController() {
        return controller;
    }

    public String getCost() {
        return cost;
    }

    public boolean isEnabled() {
        return enabled;
    }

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

    public List<Trailer> getTrailers() {
        return trailers;
    }

    public List<String> getImages() {
        return images;
    }

    public String getDescription() {
        return description;
    }

    public int getAgeLimit() {
        return ageLimit;
    }

    public int getPopularity() {
        return popularity;
    }

    public List<Game> getRelatedApps() {
        return relatedApps;
    }

    public String getType() {
        return type;
    }

    public String getReleaseDate() {
        return releaseDate;
    }
}
