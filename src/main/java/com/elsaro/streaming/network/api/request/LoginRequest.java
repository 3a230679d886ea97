package com.elsaro.streaming.network.api.request;

/**
 * Body of ElsaroApi.login: the e-mail and password LoginTask sends.
 */
public class LoginRequest {
    /**
     * No annotations: the keys are the field names, email and password.
     */
    private String email;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
