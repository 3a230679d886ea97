package com.elsaro.streaming.network.api.request;

/**
 * Body of ElsaroApi.login; nothing in the app builds one yet, so its fields are not known here.
 */
public class LoginRequest {
}
