package com.elsaro.streaming.network.api.calls;

import com.elsaro.streaming.network.api.model.UpdateFileResponse;

import v5.b;

import x5.f_2;

/**
 * The path has no leading slash and points to a JSON file, parsed as UpdateFileResponse.
 */
public interface CloudApi {
    @f_2("android/mobile/Updates.json")
    b<UpdateFileResponse> checkUpdate();
}
