/*
 * Declares one Retrofit GET that reads Updates.json into an UpdateFileResponse, with the path
 * resolved against the client's base URL.
 */
package com.elsaro.streaming.network.api.calls;

import com.elsaro.streaming.network.api.model.UpdateFileResponse;

import retrofit2.Call;

import retrofit2.http.GET;

public interface CloudApi {
    @GET("android/mobile/Updates.json")
    Call<UpdateFileResponse> checkUpdate();
}
