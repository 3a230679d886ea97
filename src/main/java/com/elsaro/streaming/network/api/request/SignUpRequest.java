/*
 * Gson body for registration. Unannotated fields are written under their own names; only the
 * confirmation is renamed to snake_case.
 */
package com.elsaro.streaming.network.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Registration body. The confirmation goes under the same key as in SetPasswordRequest.
 */
public class SignUpRequest {
    private String email;
    private String password;
    @SerializedName("password_confirmation")
    private String passwordConfirmation;
    /**
     * A phone that was never set stays null, and Gson by default leaves null fields out of the
     * JSON unless serializeNulls is enabled.
     */
    private String phone;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
