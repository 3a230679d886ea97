package com.elsaro.streaming.network.api.model;

/**
 * Passed whole to RefreshTokenCallback.RefreshTokenListener.onRefreshed; nothing in the app reads a
 * member of it yet.
 */
public class RefreshTokenResponse {
}
