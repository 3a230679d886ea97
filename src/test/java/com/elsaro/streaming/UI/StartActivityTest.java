package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.peekStarted;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.auth.CongratsFragment;
import app.auth.ForgotPasswordFragment;
import app.auth.LoginAutoFragment;
import app.auth.SignupFragment;
import app.auth.UpdateFragment;
import app.auth.WelcomeFragment;
import app.ui.MaintenanceErrorFragment;
import stubs.CloudStandIn;
import stubs.GoogleSignInStandIn;
import testing.Ui;

/**
 * The start screens' jobs, driven through StartActivity as the launcher starts it, against the
 * stand-in cloud service.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static CloudStandIn cloud;
    /**
     * Replaced by every launch call; the helpers always act on the most recent activity.
     */
    private StartActivity activity;
    private ActivityController<StartActivity> controller;

    @Before
    public void setUp() throws Exception {
        if (cloud == null) cloud = CloudStandIn.start();
        // One stand-in serves every test class: each test starts from its data file.
        cloud.reset();
        // Cleared for each test, so checks like noneMatch on requests and mails.size() == 1 count
        // only this test's traffic.
        cloud.requests.clear();
        cloud.mails.clear();
    }

    // Launch: the update check, then the saved-session check.

    @Test
    public void launchWithoutSessionShowsWelcome() {
        launch(null);
        assertScreen(WelcomeFragment.class);
    }

    @Test
    public void launchWithSavedSessionOpensCloudActivity() {
        // A stored Token and User_data are taken as a saved session, so launch skips the start
        // screens and opens CloudActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Token", "token").putString("User_data", "user-data-1").commit();
        launch(null);
        assertStarted(CloudActivity.class);
    }

    @Test
    public void newerVersionShowsUpdateAndNextTimeGoesOn() {
        // The first updates element is edited in place; the test treats this versionCode as newer
        // than the installed app.
        updates().addProperty("versionCode", 10500);
        launch(null);
        assertScreen(UpdateFragment.class);
        assertTrue(shown("1.4.9"));
        click(R.id.tv_upd_nex_time);
        assertScreen(WelcomeFragment.class);
    }

    @Test
    public void forcedUpdateHidesNextTime() {
        updates().addProperty("versionCode", 10500);
        updates().addProperty("forceUpdate", true);
        launch(null);
        assertScreen(UpdateFragment.class);
        // With forceUpdate set, the next-time link is GONE rather than just disabled, so the
        // update screen has no way past it.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_upd_nex_time).getVisibility());
    }

    // Log in with e-mail and password.

    @Test
    public void loginStoresCredentialsAndOpensCloudActivity() {
        openLogin();
        logIn("player@example.com", "password1");
        assertStarted(CloudActivity.class);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.getString("Token", "").isEmpty());
        assertFalse(prefs.getString("RefreshToken", "").isEmpty());
        assertEquals("user-data-1", prefs.getString("User_data", ""));
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyRequest() {
        openLogin();
        logIn("player@", "password1");
        assertTrue(shown(activity.getString(R.string.error_email_valid)));
        // The malformed address is refused on the device, so no request path ever contains
        // auth/login.
        assertTrue(cloud.requests.stream().noneMatch(r -> r.path.contains("auth/login")));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndTheFormAgain() {
        openLogin();
        logIn("player@example.com", "wrong-password");
        waitFor(() -> cloud.requests.stream().anyMatch(r -> r.path.contains("auth/login")));
        assertTrue(shown("These credentials do not match our records."));
        assertNull(peekStarted());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_start_login).getVisibility());
    }

    // Google sign-in: request 435's result.

    @Test
    public void googleSignInLogsInWithTheIdToken() {
        launch(null);
        click(R.id.btn_login_google);
        // The sign-in intent is taken from the for-result list so its result can be delivered back
        // to it below.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Dropping the sign-in intent from the plain started list leaves the next started activity
        // to be the one the login opens.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                GoogleSignInStandIn.resultIntent(GoogleSignInStandIn.ID_TOKEN, "player@example.com"));
        waitFor(() -> peekStarted() != null);
        assertStarted(CloudActivity.class);
        // The ID token must appear in a google request path, showing it was passed on to the
        // service.
        assertTrue(cloud.requests.stream().anyMatch(r -> r.path.contains("google") && r.path.contains(GoogleSignInStandIn.ID_TOKEN)));
    }

    // Sign up.

    @Test
    public void signUpShowsConfirmScreenWhoseResendSendsTheLinkAgain() {
        launch(null);
        click(R.id.tv_create_link);
        assertScreen(SignupFragment.class);
        type(R.id.et_email_signup, "new@example.com");
        type(R.id.et_password_signup, "password2");
        type(R.id.et_password_repeat, "password2");
        click(R.id.btn_start_action_signup);
        // After sign-up the confirmation is shown by ForgotPasswordFragment, the same class the
        // reset-mail confirmation uses.
        waitFor(() -> current() instanceof ForgotPasswordFragment);
        assertTrue(shown("new@example.com"));
        assertEquals(1, cloud.mails.size());
        // Sent to the background and back during the minute, the countdown still ends.
        controller.pause().stop().restart().resume();
        // 61 s puts the clock just past the one-minute countdown, so the resend button must be
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(activity.findViewById(R.id.btn_re_send).isEnabled());
        click(R.id.btn_re_send);
        waitFor(() -> cloud.mails.size() == 2);
        assertEquals("verification", cloud.mails.get(1).kind);
    }

    @Test
    public void signUpFormRules() {
        launch(null);
        click(R.id.tv_create_link);
        // Each row gives email, password, repeat and the expected error; each row breaks one rule
        // and keeps the others valid.
        String[][] cases = {
                {"new@", "password2", "password2", activity.getString(R.string.error_email_valid)},
                {"new@example.com", "short", "short", activity.getString(R.string.error_password_short)},
                {"new@example.com", "password2", "password3", activity.getString(R.string.error_password_match)}};
        for (String[] c : cases) {
            type(R.id.et_email_signup, c[0]);
            type(R.id.et_password_signup, c[1]);
            type(R.id.et_password_repeat, c[2]);
            click(R.id.btn_start_action_signup);
            assertTrue(c[3], shown(c[3]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // None of the three rows may reach the service: all are refused on the device.
        assertTrue(cloud.requests.stream().noneMatch(r -> r.path.contains("registration")));
    }

    // Forgot password, the reset link, the new password.

    @Test
    public void forgotPasswordMailThenResetLinkSetsTheNewPassword() {
        openLogin();
        click(R.id.tv_forgot_password);
        assertScreen(ForgotPasswordFragment.class);
        type(R.id.et_forgot_email, "player@example.com");
        click(R.id.btn_forgot);
        waitFor(() -> activity.findViewById(R.id.tv_send_reset_email) != null);
        assertTrue(shown("player@example.com"));
        // Right after a mail is sent the resend button starts disabled, ahead of its countdown.
        assertFalse(activity.findViewById(R.id.btn_re_send).isEnabled());
        assertEquals("reset", cloud.mails.get(0).kind);

        // Opening the mail's link as a view intent must land on the new-password form.
        launch(cloud.mails.get(0).link);
        assertNotNull(activity.findViewById(R.id.et_new_password));
        type(R.id.et_new_password, "password1");
        type(R.id.et_password_confirm, "password1");
        click(R.id.btn_reset_password);
        waitFor(() -> activity.findViewById(R.id.btn_back_to_login) != null);
        // The regex keeps only the token query value: for a link ending in reset?token=abc&email=x
        // it yields abc, which the reset request body must contain.
        assertTrue(cloud.requests.stream().anyMatch(r -> r.path.contains("reset/verification") && r.body.contains(cloud.mails.get(0).link.replaceAll(".*token=([^&]*).*", "$1"))));
        click(R.id.btn_back_to_login);
        assertScreen(LoginAutoFragment.class);
    }

    @Test
    public void newPasswordFormRules() {
        // A reset link built by hand, with token t and an encoded email, so this test needs no
        // mail.
        launch(CloudStandIn.LINK_BASE + "reset?token=t&email=player%40example.com");
        type(R.id.et_new_password, "short");
        // For a password that is too short, the suffix is INVISIBLE, not GONE or VISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_reset_sufix).getVisibility());
        type(R.id.et_password_confirm, "short");
        click(R.id.btn_reset_password);
        assertTrue(shown(activity.getString(R.string.error_password_short)));
        type(R.id.et_new_password, "password9");
        type(R.id.et_password_confirm, "password8");
        click(R.id.btn_reset_password);
        assertTrue(shown(activity.getString(R.string.error_password_match)));
        assertTrue(cloud.requests.stream().noneMatch(r -> r.path.contains("reset/verification")));
    }

    // The verification link and onboarding.

    @Test
    public void verificationLinkLeadsThroughCongratsToTheLogIn() {
        launch(null);
        click(R.id.tv_create_link);
        type(R.id.et_email_signup, "fresh@example.com");
        type(R.id.et_password_signup, "password2");
        type(R.id.et_password_repeat, "password2");
        click(R.id.btn_start_action_signup);
        // Waiting for the mail makes sure the verification link exists before it is launched.
        waitFor(() -> cloud.mails.size() == 1);

        launch(cloud.mails.get(0).link);
        waitFor(() -> current() instanceof CongratsFragment);
        // The clock moves 3 s on the congrats screen before the sex panel is expected to be
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_sex).getVisibility());
        click(R.id.btn_sex_girl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_date).getVisibility());
        click(R.id.ib_check_date);
        assertScreen(LoginAutoFragment.class);
    }

    // A browser's link: it opens this screen, whose checks run first, and the main screen opens it.

    @Test
    public void browserLinkOpensTheAppAndTheMainScreenOpensIt() throws Exception {
        String game = CloudStandIn.LINK_BASE + "game?id=102";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(game)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route a browsable view of a game link to StartActivity.
        assertEquals(StartActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        launch(game);
        // Without a session, a game link still stops at the welcome screen.
        assertScreen(WelcomeFragment.class);

        // With a session stored, the same link now passes through to CloudActivity.
        Ui.logIn(cloud);
        launch(game);
        assertStarted(CloudActivity.class);
        // CloudActivity loads images, which needs this provider under its authority.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.elsaro.streaming.com.squareup.picasso");
        // Built from the intent StartActivity started, so the link's game id reaches the main
        // screen.
        ActivityController<CloudActivity> main = Robolectric.buildActivity(CloudActivity.class, peekStarted()).setup();
        try {
            assertTrue(Ui.shown(main.get(), "Find the way out of the castle."));
        } finally {
            // Torn down in finally so the activity is closed even when the assertion fails.
            main.pause().stop().destroy();
        }
    }

    // Maintenance.

    @Test
    public void maintenanceRedirectShowsMaintenanceScreenWhoseButtonRestarts() {
        openLogin();
        // Set only after the login screen is open, so the launch checks pass and the login request
        // meets maintenance.
        cloud.data.addProperty("maintenance", true);
        logIn("player@example.com", "password1");
        waitFor(() -> current() instanceof MaintenanceErrorFragment);
        click(R.id.btn_maintenance_error);
        // The maintenance button starts StartActivity anew.
        assertStarted(StartActivity.class);
    }

    // Helpers: drive the app as a user would, and let the stand-in's replies arrive.

    private JsonObject updates() {
        return cloud.data.getAsJsonObject("updates").getAsJsonArray("elements").get(0).getAsJsonObject();
    }

    private void launch(String link) {
        // With no link, the intent is the launcher's MAIN/LAUNCHER intent; otherwise it is a VIEW
        // intent for the link.
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // An explicit class, so the intent reaches StartActivity without being resolved.
        intent.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        controller = Robolectric.buildActivity(StartActivity.class, intent).setup();
        activity = controller.get();
        // Returns once the loading screen has gone or another activity has started, for example
        // CloudActivity for a saved session.
        waitFor(() -> !(current() instanceof app.auth.LoadingFragment) || peekStarted() != null);
    }

    private void openLogin() {
        launch(null);
        click(R.id.btn_login_email);
        assertScreen(LoginAutoFragment.class);
    }

    private void logIn(String email, String password) {
        type(R.id.et_email_login, email);
        type(R.id.et_password_login, password);
        click(R.id.btn_start_action_login);
    }

    private void type(int id, String text) {
        Ui.type(activity, id, text);
    }

    private void click(int id) {
        Ui.click(activity, id);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.start_container);
    }

    private void assertScreen(Class<?> fragment) {
        waitFor(() -> fragment.isInstance(current()));
        assertTrue("shows " + current(), fragment.isInstance(current()));
    }

    private void assertStarted(Class<?> activityClass) {
        waitFor(() -> peekStarted() != null);
        Intent started = peekStarted();
        assertNotNull(started);
        // Compares by class name, so any started intent for another component fails here.
        assertEquals(activityClass.getName(), started.getComponent().getClassName());
    }

    private boolean shown(String text) {
        return Ui.shown(activity, text);
    }
}
