/*
 * One version entry with type, versionCode, versionName, outputFile, forceUpdate and two untyped
 * lists, filled by Gson or through its setters. Getters hand back the stored values themselves,
 * lists included, so a caller who changes a returned list changes this object.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ElementsItem {

    /**
     * Elements are typed Object, so Gson builds them from the JSON shape: objects become maps,
     * arrays become lists, and numbers become Double. A JSON 1 therefore reads back as 1.0.
     */
    @SerializedName("attributes")
    private List<Object> attributes;

    @SerializedName("filters")
    private List<Object> filters;

    /**
     * Defaults to false when the key is missing.
     */
    @SerializedName("forceUpdate")
    private boolean forceUpdate;

    @SerializedName("outputFile")
    private String outputFile;

    @SerializedName("type")
    private String type;

    /**
     * A primitive int that reads 0 when absent; versionName is a separate string and is not
     * derived from it.
     */
    @SerializedName("versionCode")
    private int versionCode;

    @SerializedName("versionName")
    private String versionName;

    public List<Object> getAttributes() {
        return attributes;
    }

    public List<Object> getFilters() {
        return filters;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public String getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * The setters store the given reference unchanged, nulls included.
     */
    public void setAttributes(List<Object> attributes) {
        this.attributes = attributes;
    }

    public void setFilters(List<Object> filters) {
        this.filters = filters;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
