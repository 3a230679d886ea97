/*
 * Describes an update artifact listing as Gson decodes it: an application id, an artifact type
 * object, an element type string, the list of elements, a variant name and an integer version.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateFileResponse {

    @SerializedName("applicationId")
    private String applicationId;
    @SerializedName("artifactType")
    private ArtifactType artifactType;
    @SerializedName("elementType")
    private String elementType;
    /**
     * getElements returns this list itself rather than a copy, so a caller that edits it changes
     * this response; it is null when the key is absent.
     */
    @SerializedName("elements")
    private List<ElementsItem> elements;
    @SerializedName("variantName")
    private String variantName;
    /**
     * The version is stored as an int, so a reply without the key reads as version 0.
     */
    @SerializedName("version")
    private int version;

    public UpdateFileResponse() {
    }

    public String getApplicationId() {
        return applicationId;
    }

    public ArtifactType getArtifactType() {
        return artifactType;
    }

    public String getElementType() {
        return elementType;
    }

    public List<ElementsItem> getElements() {
        return elements;
    }

    public String getVariantName() {
        return variantName;
    }

    public int getVersion() {
        return version;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setArtifactType(ArtifactType artifactType) {
        this.artifactType = artifactType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setElements(List<ElementsItem> elements) {
        this.elements = elements;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
