package com.elsaro.streaming.network.api.request;

/**
 * Body of ElsaroTokenApi.updatePhone; nothing in the app builds one yet, so its fields are not
 * known here.
 */
public class UpdatePhoneRequest {
}
