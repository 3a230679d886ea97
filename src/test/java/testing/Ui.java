package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would (type, click, read the screen) and lets the stand-ins' replies
 * arrive: they come on the main looper, whose clock the waits move on.
 */
public final class Ui {
    /**
     * Runs the main looper until the condition holds or five seconds of real time pass.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // Each turn moves the looper clock by 100 ms, so one wait can move it far past five
        // seconds.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early. The caller sees the condition as it stands.
                return;
            }
        }
    }

    /**
     * Logs in to the cloud stand-in as its data's account and keeps the session as the start
     * screen does, so the main screen starts signed in, as a returning player who has seen the
     * free-time notice (else it replaces the screen when the user info arrives).
     */
    public static void logIn(stubs.CloudStandIn cloud) throws java.io.IOException {
        com.google.gson.JsonObject account = cloud.data.getAsJsonObject("account");
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.add("email", account.get("email"));
        body.add("password", account.get("password"));
        // cloud.url already ends with "/".
        okhttp3.Request request = new okhttp3.Request.Builder().url(cloud.url + "api/v1/auth/login")
                .post(okhttp3.RequestBody.create(body.toString(), okhttp3.MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            com.google.gson.JsonObject login = com.google.gson.JsonParser.parseString(response.body().string())
                    .getAsJsonObject().getAsJsonObject("data");
            android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("Token", login.get("access_token").getAsString())
                    .putString("RefreshToken", login.get("refresh_token").getAsString())
                    .putString("User_data", login.get("user_data").getAsString())
                    .putBoolean("ShowFreeMessage", false).commit();
            app.network.CloudApiHolder.authToken = login.get("access_token").getAsString();
            app.network.CloudApiHolder.userData = login.get("user_data").getAsString();
        }
    }

    /**
     * A stream test's start: the cloud back to its data file with a paid account, the gateways without an error and
     * with nothing received, the first of them the cloud's priority one, a control-channel client
     * made after the stand-ins' certificate is trusted (an earlier test class may have made the
     * first one before), and a log-in.
     */
    public static void streamFrom(stubs.CloudStandIn cloud, stubs.GatewayStandIn... gateways) throws java.io.IOException {
        cloud.reset();
        cloud.subscribe();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (stubs.GatewayStandIn gateway : gateways) {
            // JsonNull clears an error an earlier test set, such as "no free machines".
            gateway.data.add("error", com.google.gson.JsonNull.INSTANCE);
            gateway.received.clear();
            // Only the first gateway is marked as the priority one.
            list.add(gateway.address(gateway == gateways[0]));
        }
        cloud.data.add("gateways", list);
        messaging.MessageSender.client = new okhttp3.OkHttpClient();
        logIn(cloud);
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view once the screen that holds it is shown. */
    public static void click(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null);
        // If the view never shows within the wait, the lookup gives null and the click throws
        // NullPointerException.
        activity.findViewById(id).performClick();
        settle();
    }

    /** Clicks the index-th shown view with the id (a list's rows share their ids), once it is shown. */
    public static void clickNth(Activity activity, int id, int index) {
        java.util.List<View> found = new java.util.ArrayList<>();
        waitFor(() -> {
            found.clear();
            collect(activity.getWindow().getDecorView(), id, found);
            return found.size() > index;
        });
        found.get(index).performClick();
        settle();
    }

    private static void collect(View view, int id, java.util.List<View> found) {
        // A hidden view hides its whole subtree too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The next activity the app started, left in the list. */
    public static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Whether a shown view of the activity's window has the text, waiting for it a while. */
    public static boolean shown(Activity activity, String text) {
        waitFor(() -> find(activity.getWindow().getDecorView(), text));
        // Checked again because waitFor returns silently when it times out.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // The text only has to be contained in the view's text, not equal to it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
