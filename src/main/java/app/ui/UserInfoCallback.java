/*
 * On success it stores the profile values and decides on the free-time notice; on failure it hands
 * the error body to GamesFragment.showError.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.api.callback.UserCallback;
import app.callbacks.CloudOffsetListener;

import com.elsaro.streaming.network.api.model.User;

/**
 * Receives the user profile for the games screen and keeps the stored free-time value, user id
 * and free-message flag in the default preferences; it shows the free-time notice while time is
 * left and the notice is due.
 */
public final class UserInfoCallback implements UserCallback.UserListener {

    public final GamesFragment fragment;

    public UserInfoCallback(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void showUser(User user) {
        updateFreeMinutesRemaining(user);
    }

    @Override
    public final void showError(String error) {
        GamesFragment.showError(fragment, error);
    }

    /**
     * The previous free time is read before being overwritten, because the flag depends on the
     * change from old to new.
     */
    private void updateFreeMinutesRemaining(User user) {
        String freeTime = user.getTimeLeft();
        int userId = user.getId();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.context);
        // With nothing stored the default is "", so a first profile already at "00:00:00" counts
        // as a change and sets the flag.
        String previousTime = defaultSharedPreferences.getString("FreeTime", "");
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString("FreeTime", freeTime);
        editor.apply();
        SharedPreferences.Editor editor1 = defaultSharedPreferences.edit();
        editor1.putInt("UserId", userId);
        editor1.apply();
        // Example: stored "00:15:00" and new "00:00:00" set ShowFreeMessage to true; "00:00:00"
        // twice in a row leaves it alone.
        if (freeTime.equalsIgnoreCase("00:00:00")
                && !previousTime.equalsIgnoreCase("00:00:00")) {
            SharedPreferences.Editor editor2 = defaultSharedPreferences.edit();
            editor2.putBoolean("ShowFreeMessage", true);
            editor2.apply();
        }
        // Shown while time is left and the flag is true or unset; nothing here sets the flag
        // false. offsetListener must implement CloudOffsetListener for the cast to succeed.
        if (!freeTime.equalsIgnoreCase("00:00:00")
                && !freeTime.equalsIgnoreCase("")
                && defaultSharedPreferences.getBoolean("ShowFreeMessage", true)) {
            ((CloudOffsetListener) fragment.offsetListener).showFreeTimeMessage();
        }
    }
}
