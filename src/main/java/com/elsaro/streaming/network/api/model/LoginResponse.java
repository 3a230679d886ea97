package com.elsaro.streaming.network.api.model;

/**
 * Passed whole to StartActivity.onLoginSuccess; nothing in the app reads a member of it yet.
 */
public class LoginResponse {
}
