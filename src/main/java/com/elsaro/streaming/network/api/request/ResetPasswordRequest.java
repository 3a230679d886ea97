package com.elsaro.streaming.network.api.request;

/**
 * Body of ElsaroApi.resetPassword and resendVerification: the e-mail the mail goes to.
 */
public class ResetPasswordRequest {
    /**
     * The key is the field name, email, and it is the only key sent.
     */
    private String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}
