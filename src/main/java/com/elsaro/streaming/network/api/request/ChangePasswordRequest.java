/*
 * Request body for a password change, carrying the old password, the new one and its confirmation
 * under snake_case JSON keys.
 */
package com.elsaro.streaming.network.api.request;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    @SerializedName("new_password")
    private String new_password;
    /**
     * Nothing here checks that the confirmation equals the new password; the object holds whatever
     * the setters were given, and each field is null until set.
     */
    @SerializedName("new_password_confirmation")
    private String new_password_confirmation;
    @SerializedName("old_password")
    private String old_password;

    public ChangePasswordRequest() {
    }

    public String getNew_password() {
        return new_password;
    }

    public String getNew_password_confirmation() {
        return new_password_confirmation;
    }

    public String getOld_password() {
        return old_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setNew_password_confirmation(String new_password_confirmation) {
        this.new_password_confirmation = new_password_confirmation;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

}
