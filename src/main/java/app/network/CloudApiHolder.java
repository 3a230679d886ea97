/*
 * Static holder that lazily builds and caches three Retrofit clients against
 * ServerSettings.apiUrl, all with Gson conversion. It also holds the shared values their
 * interceptors read on each request: the User-Agent, the nonce and the two credentials. Each
 * getter builds its client on the first successful call and returns the cached instance
 * afterwards. The token client's getter first tries to load missing credentials from the session's
 * activity preferences, so session should be set before the first getTokenApi call if stored
 * credentials are to be picked up.
 */
package app.network;

import android.os.Build;

import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.calls.ElsaroApi;
import com.elsaro.streaming.network.api.calls.ElsaroTokenApi;
import com.elsaro.streaming.network.api.calls.CloudApi;
import com.google.gson.Gson;

import app.callbacks.CloudCallbacks;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CloudApiHolder {
    /**
     * Built once when the class loads, from the Android release string and the device model.
     */
    public static final String userAgent = "CloudAndroidClient v.1.4.9; Android "+Build.VERSION.RELEASE+"; "+Build.MODEL;
    public static SessionHost session;
    public static ElsaroApi elsaroApi;
    public static ElsaroTokenApi tokenApi;
    public static CloudApi cloudApi;
    public static int nonce = 0;
    public static String authToken;
    public static String userData;
    public static ElsaroApi getElsaroApi() {
        // While nonce is negative and no client exists yet, nothing is built and null is returned.
        if (elsaroApi == null && nonce >= 0) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Redirects are not followed, so a 3xx response reaches the caller unchanged.
            builder.followRedirects(false);
            // Variant 1 takes the default branch, so every request from this client carries the
            // Nonce header.
            builder.addInterceptor(new ApiHeaderInterceptor(1));
            
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(builder.build());
            retrofitBuilder.baseUrl(ServerSettings.apiUrl);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            elsaroApi = retrofitBuilder.build().create(ElsaroApi.class);
        }
        return elsaroApi;
    }
    
    /**
     * The update file's client: no credentials and no extra headers.
     */
    public static CloudApi getCloudApi() {
        // Without client(), Retrofit supplies a default OkHttpClient, which follows redirects,
        // unlike the other two clients here.
        if (cloudApi == null) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(ServerSettings.apiUrl);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            cloudApi = retrofitBuilder.build().create(CloudApi.class);
        }
        return cloudApi;
    }

    public interface SessionHost {
    }
    
    public static ElsaroTokenApi getTokenApi() {
        if (tokenApi == null) {
            if (authToken == null || userData == null) {
                if(session != null) {
                    // The session must be a CloudCallbacks instance, or this cast throws
                    // ClassCastException.
                    CloudActivity activity = ((CloudCallbacks) session).activity;
                    // Both the stored token and the "User_data" preference must be non-empty;
                    // otherwise the fallback is opened and the static credentials are left as they
                    // were.
                    if(!activity.preferences.getToken().equalsIgnoreCase("") && !activity.preferences.prefs.getString("User_data", "").equalsIgnoreCase("")) {
                        authToken = activity.preferences.getToken();
                        userData = activity.preferences.prefs.getString("User_data", "");
                    }else {
                        activity.openFallback();
                    }
                }
            }
            
            // The client is built and cached even when credentials could not be loaded, so later
            // calls return it without retrying the load. The interceptor still picks up
            // credentials assigned to the static fields afterwards.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.followRedirects(false);
            builder.addInterceptor(new AuthHeaderInterceptor());
            
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(builder.build());
            retrofitBuilder.baseUrl(ServerSettings.apiUrl);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            tokenApi = retrofitBuilder.build().create(ElsaroTokenApi.class);
            
        }
        return tokenApi;
    }
}
