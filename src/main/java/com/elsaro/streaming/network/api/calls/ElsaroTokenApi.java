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

import f5.c0_2;
import f5.v_2;

import v5.b;

import x5.a_2;
import x5.f_2;
import x5.l_2;
import x5.n_2;
import x5.o_2;
import x5.q_2;
import x5.s_2;
import x5.t_2;

/**
 * Calls in this interface return payloads either wrapped under "data" or, for Void, with no parsed
 * body.
 */
public interface ElsaroTokenApi {
    /**
     * collection is a primitive int and so is always sent; the boxed Integer and String filters
     * may be null, which leaves them unset.
     */
    @f_2("/api/v1/boostore/applications")
    b<LibraryResponse> getAllGames(@t_2("collection") int collection, @t_2("platform") Integer platform,@t_2("genre") Integer genre, @t_2("monetizeType") String monetizeType, @t_2("controller") String controller, @t_2("orderBy") String sortType,@t_2("page") Integer page);

    @f_2("api/v1/boostore/applications/{id}")
    b<CommonObjectResponse<GameInfo>> getGameInfo(@s_2("id") int id, @t_2("controller") String controller);

    @f_2("/api/v1/streaming/user/possibility")
    b<CommonObjectResponse<Possibility>> getStreamPossibility(@t_2("appId") int appId);

    /**
     * Enqueue and dequeue return Void, so any server reply body is not read.
     */
    @o_2("/api/v2/streaming/session/enqueue")
    b<Void> enqueueSession(@a_2 EnqueueRequest body);

    @o_2("/api/v2/streaming/session/dequeue")
    b<Void> dequeueSession();

    @o_2("api/v1/streaming/session/log")
    b<Void> logSession(@a_2 SessionLog body);

    /**
     * This v2 start takes a TokenRequest and returns StartSessionResponse, unlike the v1
     * startStreaming below.
     */
    @o_2("api/v2/streaming/session/start")
    b<CommonObjectResponse<StartSessionResponse>> startSession(@a_2 TokenRequest body);

    @o_2("api/v1/streaming/session/start")
    b<CommonObjectResponse<UrlResponse>> startStreaming(@a_2 StartStreamingRequest body);

    @f_2("api/v1/boostore/applications/search")
    b<CommonListResponse<Game>> searchGame(@t_2("name") String name, @t_2("controller") String controller);

    @f_2("/api/v1/streaming/gateways")
    b<CommonListResponse<GwAddress>> getGwList();

    @f_2("/api/v1/user")
    b<CommonObjectResponse<User>> getUserInfo();

    /**
     * The boolean is always sent, so the active filter is never omitted.
     */
    @f_2("/api/v1/payments/subscriptions")
    b<CommonListResponse<SubscribeResponse>> getSubscriptionInfo(@t_2("active") boolean isActive);

    /**
     * The delete reason goes in the query string, not in a body.
     */
    @x5.b("/api/v1/user")
    b<Void> deleteUser(@t_2("delete_reason")String reason);

    @o_2("/api/v1/user/password/change")
    b<CommonObjectResponse<MessageResponse>> changePassword(@a_2 ChangePasswordRequest body);

    @n_2("api/v1/user/update/phone")
    b<CommonObjectResponse<User>> updatePhone(@a_2 UpdatePhoneRequest body);

    @n_2("/api/v1/user")
    b<CommonObjectResponse<User>> updateUserInfo(@a_2 UpdateUserRequest body);

    /**
     * Each form part is passed as a prebuilt value; width, height and the padding values are not
     * ints here and must be built before the call.
     */
    @o_2("/api/v1/user/upload/avatar")
    @l_2
    b<CommonObjectResponse<AvatarResponse>> uploadAvatar(@q_2("width") c0_2 width, @q_2("height") c0_2 height, @q_2("padding_x") c0_2 padding_x, @q_2("padding_y") c0_2 padding_y, @q_2("avatar") c0_2 avatar, @q_2 v_2.c_2 file);

    @x5.b("/api/v1/boostore/applications/installed/{id}")
    b<Void> deleteGame(@s_2("id") int id);

    @f_2("/api/v1/user/logout")
    b<Void> logOut();

    @n_2("/api/v1/boostore/applications/installed/{id}")
    b<CommonObjectResponse<GameInfo>> installGame(@s_2("id") int id);

    @f_2("/api/v1/user/sessions")
    b<CommonListResponse<SessionResponse>> getActiveSessions();

    @x5.b("api/v1/user/sessions/{id}")
    b<Void> deleteSession(@s_2("id") int sessionId);

    @x5.b("/api/v1/user/sessions")
    b<Void> deleteAllSessions();

    /**
     * Unlike getAllGames, this has no collection or page parameter.
     */
    @f_2("/api/v1/boostore/applications/installed")
    b<CommonListResponse<Game>> getInstalled(@t_2("platform") Integer platform, @t_2("genre") Integer genre, @t_2("monetizeType") String monetizeType, @t_2("controller") String controller, @t_2("orderBy") String sortType);

    @f_2("/api/v1/boostore/applications/genres")
    b<CommonListResponse<Genre>> getGenres(@t_2("controller") String controller);

    @f_2("/api/v1/boostore/applications/platforms")
    b<CommonListResponse<Platform>> getPlatforms(@t_2("controller") String controller);

    /**
     * The session id is sent as a query parameter even on this endpoint.
     */
    @o_2("/api/v1/streaming/session/details")
    b<CommonObjectResponse<StreamingDetailsResponse>> getStreamingDetails(@t_2("session") String session);

    @f_2("/api/v1/boostore/carousel")
    b<CommonListResponse<Banner>> getBanners();

    @f_2("/api/v1/boostore/applications/collections")
    b<CommonListResponse<Collection>> getCollections();

    /**
     * The query parameter name contains a hyphen, so it must stay exactly "auth-code".
     */
    @o_2("/api/v1/auth/login/qr-code/validate")
    b<Void> validateQrCode(@t_2("auth-code") String authCode);

    @f_2("api/v1/streaming/user/last-session")
    b<CommonObjectResponse<LastSession>> getLastSession();

    /**
     * This returns a count wrapper, not the session list that getActiveSessions returns.
     */
    @f_2("api/v1/streaming/user/active-sessions")
    b<CommonObjectResponse<ActiveSessions>> getActiveSessionsCount();
}
