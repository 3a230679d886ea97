/*
 * Wraps the app's default SharedPreferences for the streaming token, the user id and arbitrary
 * string or boolean values. Every write uses apply(), so the value is visible in memory at once,
 * reaches disk asynchronously and reports no failure.
 */
package app.streaming;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class StreamPrefs {

    private static final String KEY_TOKEN = "Token";
    private static final String KEY_USER_ID = "UserId";

    public final SharedPreferences prefs;

    public StreamPrefs(final Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getToken() {
        // Returns an empty string, not null, when no token is stored.
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setUserId(final int userId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_USER_ID, userId);
        editor.apply();
    }

    public void putString(final String key, final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
