package com.elsaro.streaming.network.api.request;

/**
 * Body of ElsaroApi.resetPassword and resendVerification; nothing in the app builds one yet, so its
 * fields are not known here.
 */
public class ResetPasswordRequest {
}
