package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body. The callbacks also build this shape themselves ("{error_code:1,error_message:'…'}")
 * when the server sent none.
 */
public class CommonErrorResponse {
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_message")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
