/*
 * Declares the Retrofit calls for login, sign-up, token refresh, account verification and password
 * reset. Each reply is wrapped in CommonObjectResponse: its data is a LoginResponse for both
 * logins, a RefreshTokenResponse for refresh, and a MessageResponse for the others.
 */
package com.elsaro.streaming.network.api.calls;

import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.LoginResponse;
import com.elsaro.streaming.network.api.model.MessageResponse;
import com.elsaro.streaming.network.api.model.RefreshTokenResponse;
import com.elsaro.streaming.network.api.request.LoginRequest;
import com.elsaro.streaming.network.api.request.RefreshTokenRequest;
import com.elsaro.streaming.network.api.request.ResetPasswordRequest;
import com.elsaro.streaming.network.api.request.SetPasswordRequest;
import com.elsaro.streaming.network.api.request.SignUpRequest;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ElsaroApi {
    /**
     * A leading slash makes Retrofit resolve from the host root and drop any path in the base URL.
     * Paths written without one, such as refresh-token, are appended to the base URL instead.
     */
    @POST("/api/v1/auth/login")
    Call<CommonObjectResponse<LoginResponse>> login(@Body LoginRequest bodyParams);

    @POST("/api/v1/auth/registration")
    Call<CommonObjectResponse<MessageResponse>> signUp(@Body SignUpRequest bodyParams);

    @GET("api/v1/auth/login/google/verify-token")
    Call<CommonObjectResponse<LoginResponse>> loginWithGoogle(@Query("token") String token, @Query("clientId") int clientId, @Query("clientSecret") String clientSecret);

    @POST("api/v1/auth/refresh-token")
    Call<CommonObjectResponse<RefreshTokenResponse>> refreshToken(@Body RefreshTokenRequest bodyParams);

    @GET("/api/v1/auth/verification/{id}/{hash}")
    Call<CommonObjectResponse<MessageResponse>> verify(@Path("id") String id, @Path("hash") String hash, @Query("expires") String expires, @Query("signature") String signature);

    @POST("/api/v1/auth/password/reset")
    Call<CommonObjectResponse<MessageResponse>> resetPassword(@Body ResetPasswordRequest body);

    @POST("/api/v1/auth/password/reset/verification")
    Call<CommonObjectResponse<MessageResponse>> setNewPassword(@Body SetPasswordRequest body);

    @POST("/api/v1/auth/resend-verification-link")
    Call<CommonObjectResponse<MessageResponse>> resendVerification(@Body ResetPasswordRequest body);
}
