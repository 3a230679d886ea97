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

import v5.b;

import x5.a_2;
import x5.f_2;
import x5.o_2;
import x5.s_2;
import x5.t_2;

/**
 * Endpoints here take no token argument; each returns a call whose body, if any, is wrapped under
 * "data" by CommonObjectResponse.
 */
public interface ElsaroApi {
    @o_2("/api/v1/auth/login")
    b<CommonObjectResponse<LoginResponse>> login(@a_2 LoginRequest bodyParams);

    @o_2("/api/v1/auth/registration")
    b<CommonObjectResponse<MessageResponse>> signUp(@a_2 SignUpRequest bodyParams);

    /**
     * The three values travel as named query parameters; clientId is an int, so it can never be
     * sent as absent.
     */
    @f_2("api/v1/auth/login/google/verify-token")
    b<CommonObjectResponse<LoginResponse>> loginWithGoogle(@t_2("token") String token, @t_2("clientId") int clientId, @t_2("clientSecret") String clientSecret);

    @o_2("api/v1/auth/refresh-token")
    b<CommonObjectResponse<RefreshTokenResponse>> refreshToken(@a_2 RefreshTokenRequest bodyParams);

    /**
     * The id and hash fill the path placeholders, while expires and signature go as query
     * parameters under those exact names.
     */
    @f_2("/api/v1/auth/verification/{id}/{hash}")
    b<CommonObjectResponse<MessageResponse>> verify(@s_2("id") String id, @s_2("hash") String hash, @t_2("expires") String expires, @t_2("signature") String signature);

    @o_2("/api/v1/auth/password/reset")
    b<CommonObjectResponse<MessageResponse>> resetPassword(@a_2 ResetPasswordRequest body);

    @o_2("/api/v1/auth/password/reset/verification")
    b<CommonObjectResponse<MessageResponse>> setNewPassword(@a_2 SetPasswordRequest body);

    /**
     * This reuses ResetPasswordRequest as its body, so both endpoints share one request shape.
     */
    @o_2("/api/v1/auth/resend-verification-link")
    b<CommonObjectResponse<MessageResponse>> resendVerification(@a_2 ResetPasswordRequest body);
}
