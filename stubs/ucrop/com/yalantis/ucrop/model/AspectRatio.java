/*
 * Replacement for the uCrop library (com.yalantis.ucrop), which is not served: only the members
 * CloudActivity calls. An aspect ratio offered to the crop screen.
 */
package com.yalantis.ucrop.model;

/**
 * Unlike uCrop's class, this one is not Parcelable.
 */
public class AspectRatio {
    private final String title;
    private final float aspectRatioX;
    private final float aspectRatioY;

    public AspectRatio(String title, float aspectRatioX, float aspectRatioY) {
        this.title = title;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getAspectRatioTitle() {
        return title;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }
}
