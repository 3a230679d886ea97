/*
 * Declares the Retrofit calls for the game catalogue, the installed list, the streaming queue and
 * sessions, account changes, subscriptions, banners, collections and QR-code validation. Calls
 * typed Call<Void> report only the HTTP status, and any body is discarded. The others return a
 * CommonObjectResponse for one object, a CommonListResponse for lists, or a LibraryResponse for
 * the paged catalogue. Boxed Integer and String filters are left out of the URL when null, which
 * is how a caller asks for no filter on that field.
 */
package com.elsaro.streaming.network.api.calls;

import com.elsaro.streaming.network.api.model.ActiveSessions;
import com.elsaro.streaming.network.api.model.AvatarResponse;
import com.elsaro.streaming.network.api.model.Banner;
import com.elsaro.streaming.network.api.model.Collection;
import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.CommonObjectResponse;
import com.elsaro.streaming.network.api.model.Game;
import com.elsaro.streaming.network.api.model.GameInfo;
import com.elsaro.streaming.network.api.model.Genre;
import com.elsaro.streaming.network.api.model.GwAddress;
import com.elsaro.streaming.network.api.model.LastSession;
import com.elsaro.streaming.network.api.model.LibraryResponse;
import com.elsaro.streaming.network.api.model.MessageResponse;
import com.elsaro.streaming.network.api.model.Platform;
import com.elsaro.streaming.network.api.model.Possibility;
import com.elsaro.streaming.network.api.model.SessionLog;
import com.elsaro.streaming.network.api.model.SessionResponse;
import com.elsaro.streaming.network.api.model.StartSessionResponse;
import com.elsaro.streaming.network.api.model.StreamingDetailsResponse;
import com.elsaro.streaming.network.api.model.SubscribeResponse;
import com.elsaro.streaming.network.api.model.UrlResponse;
import com.elsaro.streaming.network.api.model.User;
import com.elsaro.streaming.network.api.request.ChangePasswordRequest;
import com.elsaro.streaming.network.api.request.EnqueueRequest;
import com.elsaro.streaming.network.api.request.StartStreamingRequest;
import com.elsaro.streaming.network.api.request.TokenRequest;
import com.elsaro.streaming.network.api.request.UpdatePhoneRequest;
import com.elsaro.streaming.network.api.request.UpdateUserRequest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ElsaroTokenApi {
    @GET("/api/v1/boostore/applications")
    Call<LibraryResponse> getAllGames(@Query("collection") int collection, @Query("platform") Integer platform,@Query("genre") Integer genre, @Query("monetizeType") String monetizeType, @Query("controller") String controller, @Query("orderBy") String sortType,@Query("page") Integer page);

    @GET("api/v1/boostore/applications/{id}")
    Call<CommonObjectResponse<GameInfo>> getGameInfo(@Path("id") int id, @Query("controller") String controller);

    @GET("/api/v1/streaming/user/possibility")
    Call<CommonObjectResponse<Possibility>> getStreamPossibility(@Query("appId") int appId);

    @POST("/api/v2/streaming/session/enqueue")
    Call<Void> enqueueSession(@Body EnqueueRequest body);

    @POST("/api/v2/streaming/session/dequeue")
    Call<Void> dequeueSession();

    @POST("api/v1/streaming/session/log")
    Call<Void> logSession(@Body SessionLog body);

    @POST("api/v2/streaming/session/start")
    Call<CommonObjectResponse<StartSessionResponse>> startSession(@Body TokenRequest body);

    @POST("api/v1/streaming/session/start")
    Call<CommonObjectResponse<UrlResponse>> startStreaming(@Body StartStreamingRequest body);

    @GET("api/v1/boostore/applications/search")
    Call<CommonListResponse<Game>> searchGame(@Query("name") String name, @Query("controller") String controller);

    @GET("/api/v1/streaming/gateways")
    Call<CommonListResponse<GwAddress>> getGwList();

    @GET("/api/v1/user")
    Call<CommonObjectResponse<User>> getUserInfo();

    @GET("/api/v1/payments/subscriptions")
    Call<CommonListResponse<SubscribeResponse>> getSubscriptionInfo(@Query("active") boolean isActive);

    @DELETE("/api/v1/user")
    Call<Void> deleteUser(@Query("delete_reason")String reason);

    @POST("/api/v1/user/password/change")
    Call<CommonObjectResponse<MessageResponse>> changePassword(@Body ChangePasswordRequest body);

    @PATCH("api/v1/user/update/phone")
    Call<CommonObjectResponse<User>> updatePhone(@Body UpdatePhoneRequest body);

    @PATCH("/api/v1/user")
    Call<CommonObjectResponse<User>> updateUserInfo(@Body UpdateUserRequest body);

    @POST("/api/v1/user/upload/avatar")
    @Multipart
    Call<CommonObjectResponse<AvatarResponse>> uploadAvatar(@Part("width") RequestBody width, @Part("height") RequestBody height, @Part("padding_x") RequestBody padding_x, @Part("padding_y") RequestBody padding_y, @Part("avatar") RequestBody avatar, @Part MultipartBody.Part file);

    @DELETE("/api/v1/boostore/applications/installed/{id}")
    Call<Void> deleteGame(@Path("id") int id);

    @GET("/api/v1/user/logout")
    Call<Void> logOut();

    @PATCH("/api/v1/boostore/applications/installed/{id}")
    Call<CommonObjectResponse<GameInfo>> installGame(@Path("id") int id);

    @GET("/api/v1/user/sessions")
    Call<CommonListResponse<SessionResponse>> getActiveSessions();

    @DELETE("api/v1/user/sessions/{id}")
    Call<Void> deleteSession(@Path("id") int sessionId);

    @DELETE("/api/v1/user/sessions")
    Call<Void> deleteAllSessions();

    @GET("/api/v1/boostore/applications/installed")
    Call<CommonListResponse<Game>> getInstalled(@Query("platform") Integer platform, @Query("genre") Integer genre, @Query("monetizeType") String monetizeType, @Query("controller") String controller, @Query("orderBy") String sortType);

    @GET("/api/v1/boostore/applications/genres")
    Call<CommonListResponse<Genre>> getGenres(@Query("controller") String controller);

    @GET("/api/v1/boostore/applications/platforms")
    Call<CommonListResponse<Platform>> getPlatforms(@Query("controller") String controller);

    @POST("/api/v1/streaming/session/details")
    Call<CommonObjectResponse<StreamingDetailsResponse>> getStreamingDetails(@Query("session") String session);

    @GET("/api/v1/boostore/carousel")
    Call<CommonListResponse<Banner>> getBanners();

    @GET("/api/v1/boostore/applications/collections")
    Call<CommonListResponse<Collection>> getCollections();

    @POST("/api/v1/auth/login/qr-code/validate")
    Call<Void> validateQrCode(@Query("auth-code") String authCode);

    @GET("api/v1/streaming/user/last-session")
    Call<CommonObjectResponse<LastSession>> getLastSession();

    @GET("api/v1/streaming/user/active-sessions")
    Call<CommonObjectResponse<ActiveSessions>> getActiveSessionsCount();
}
