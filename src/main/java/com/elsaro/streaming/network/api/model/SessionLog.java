package com.elsaro.streaming.network.api.model;

/**
 * Body of ElsaroTokenApi.logSession; nothing in the app builds one yet.
 */
public class SessionLog {
}
