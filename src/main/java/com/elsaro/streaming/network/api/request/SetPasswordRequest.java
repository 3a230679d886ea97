package com.elsaro.streaming.network.api.request;

/**
 * New-password body for the reset link. Field names are the keys, so the underscore stays.
 */
public class SetPasswordRequest {
    private String email;
    private String token;
    private String password;
    /**
     * The field name is the JSON key, so renaming the field renames the key the server reads.
     */
    private String password_confirmation;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassword_confirmation(String password_confirmation) {
        this.password_confirmation = password_confirmation;
    }
}
