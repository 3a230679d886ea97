package com.elsaro.streaming.network.api.model;

/**
 * Nested object of UpdateFileResponse; nothing in the app reads a member of it.
 */
public class ArtifactType {
}
