/*
 * Request body holding only an id, set once in the constructor and never read back through a
 * getter.
 */
package com.elsaro.streaming.network.api.request;

public class StartStreamingRequest {
    int id;

    public StartStreamingRequest(int id) {
        this.id = id;
    }
}
