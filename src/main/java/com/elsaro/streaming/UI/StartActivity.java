package com.elsaro.streaming.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.LoginResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.gson.Gson;

import app.api.callback.PasswordChangedCallback;
import app.api.callback.PasswordResetCallback;
import app.api.callback.SecondaryLoginCallback;
import app.api.callback.SignUpCallback;
import app.api.callback.VerifyEmailCallback;
import app.api.callback.StartLoginCallback;
import app.api.callback.UpdateFileCallback;
import app.auth.CongratsFragment;
import app.auth.ForgotPasswordFragment;
import app.auth.LoadingFragment;
import app.auth.LoginAutoFragment;
import app.auth.NavigationHost;
import app.auth.SignupFragment;
import app.auth.UpdateFragment;
import app.auth.WelcomeFragment;
import app.callbacks.UpdateChecker;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.streaming.ArgKeys;
import app.streaming.StreamPrefs;
import app.ui.MaintenanceErrorFragment;
import app.ui.components.KeyboardVisibilityDetector;
import app.ui.components.UiHelper;

/**
 * The launcher: checks for an update, then either reopens the saved session in CloudActivity or
 * shows the welcome screen and the sign-in screens, one fragment at a time in one container.
 * screen records which one is shown, and goBack navigates from it. It is the listener of every
 * start callback, so each of them casts its listener back to this class.
 */
public class StartActivity extends AppCompatActivity implements NavigationHost, WelcomeFragment.WelcomeHost,
        StartLoginCallback.StartLoginListener, SecondaryLoginCallback.SecondaryLoginListener,
        SignUpCallback.SignUpListener, VerifyEmailCallback.SignUpListener, PasswordResetCallback.PasswordResetListener,
        PasswordChangedCallback.PasswordChangedListener, MaintenanceHandler {

    /**
     * This is the screen currently shown. goBack and showError decide what to do from it.
     */
    public enum Screen {
        LOAD, UPDATE, WELCOME, LOGIN, SIGN_UP, FORGOT, RESET, NEW_PASSWORD, PASSWORD_CHANGED, SIGN_UP_CONFIRM,
        SIGN_UP_SUCCESS, MAINTENANCE
    }

    /**
     * It starts at LOAD so that applyState shows the loading screen while the first request runs.
     */
    public Screen screen = Screen.LOAD;
    public GoogleSignInClient googleSignInClient;
    public String email;
    /**
     * Set from the password-reset link; the new-password form needs it.
     */
    public String resetToken;
    public UiHelper uiHelper;
    public ViewGroup rootLayout;
    public StreamPrefs preferences;
    public KeyboardVisibilityDetector keyboardDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        rootLayout = findViewById(R.id.start_container);
        uiHelper = new UiHelper(this);
        preferences = new StreamPrefs(this);
        keyboardDetector = new KeyboardVisibilityDetector(this);
        // This runs before the link checks, so the loading screen stays until a callback replaces
        // it.
        applyState();

        Uri link = getIntent().getData();
        // A reset link skips the update check and goes straight to the new-password form (mode 2).
        if (link != null && link.getPath() != null && link.getPath().contains("reset")) {
            // The reset link carries the token and the e-mail the new password is set for.
            resetToken = link.getQueryParameter("token");
            email = link.getQueryParameter("email");
            // This must be set before showScreen, which shows its fragment under the current
            // screen value.
            screen = Screen.NEW_PASSWORD;
            showScreen(2);
        } else if (link != null && link.getPath() != null && link.getPath().contains("verif")) {
            // The verification link's query values go to the server as they came. The reply comes
            // back to this activity.
            VerifyEmailCallback callback = new VerifyEmailCallback();
            callback.listener = this;
            callback.maintenanceListener = this;
            CloudApiHolder.getElsaroApi().verify(link.getQueryParameter("id"), link.getQueryParameter("hash"),
                    link.getQueryParameter("expires"), link.getQueryParameter("signature")).enqueue(callback);
        } else {
            UpdateFileCallback callback = new UpdateFileCallback();
            callback.listener = new UpdateChecker(this);
            CloudApiHolder.getCloudApi().checkUpdate().enqueue(callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is left to the superclass call above.
        if (requestCode != 435) return;
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. Only the id
            // token goes to the server.
            String idToken = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken();
            SecondaryLoginCallback callback = new SecondaryLoginCallback();
            callback.listener = this;
            callback.maintenanceHandler = this;
            CloudApiHolder.getElsaroApi().loginWithGoogle(idToken, 6, "YOUR_CLIENT_SECRET").enqueue(callback);
        } catch (ApiException e) {
            // Cancelled or refused: back to the welcome screen with the generic error.
            showWelcome();
            uiHelper.showSnackbar(R.string.oops_error, rootLayout);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void show(Fragment fragment, Screen screen) {
        this.screen = screen;
        // A callback may arrive after onSaveInstanceState, where commit() would throw. With this
        // call, the swap may instead be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.start_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the screen that matches the loading state; the Google sign-in sets LOAD before its
     * own screen opens.
     */
    public void applyState() {
        // Does nothing once any other screen is set.
        if (screen == Screen.LOAD) show(new LoadingFragment(), Screen.LOAD);
    }

    public void showWelcome() {
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.host = this;
        show(fragment, Screen.WELCOME);
    }

    public void showUpdate(String version, boolean forceUpdate) {
        Bundle args = new Bundle();
        args.putBoolean("UpdateFragmentExtra", forceUpdate);
        args.putString("UpdateFragmentExtraVersion", version);
        UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(args);
        fragment.listener = new StartActivityListener(this);
        show(fragment, Screen.UPDATE);
    }

    public void showLogin() {
        Bundle args = new Bundle();
        // Prefills the form with the e-mail known so far, which is null when there is none.
        args.putString("LoginAutoFragment", email);
        LoginAutoFragment fragment = new LoginAutoFragment();
        fragment.setArguments(args);
        fragment.host = this;
        // Only the form on screen gets keyboard events. Each form shown replaces the previous
        // listener.
        keyboardDetector.listener = fragment;
        show(fragment, Screen.LOGIN);
    }

    public void showSignUp() {
        SignupFragment fragment = new SignupFragment();
        fragment.host = this;
        keyboardDetector.listener = fragment;
        show(fragment, Screen.SIGN_UP);
    }

    /**
     * There is no Facebook SDK in the app: the button leads back to the welcome screen.
     */
    public void loginWithFacebook() {
        showWelcome();
    }

    /**
     * Opens ForgotPasswordFragment in a mode: 0 ask for the e-mail, 1 reset mail sent, 2 new
     * password, 3 password changed, 4 confirm the e-mail after sign-up. Callers set screen first.
     */
    public void showScreen(int mode) {
        Bundle args = new Bundle();
        args.putInt(ArgKeys.forgotAction, mode);
        args.putString(ArgKeys.forgotEmail, email);
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(args);
        fragment.host = this;
        // Uses the screen the caller set, so the modes share one fragment but go back to different
        // places.
        show(fragment, screen);
    }

    public void showSignUpSuccess() {
        CongratsFragment fragment = new CongratsFragment();
        fragment.host = this;
        show(fragment, Screen.SIGN_UP_SUCCESS);
    }

    /**
     * Runs 2.2 s after the congratulations appear: swaps them for the gender choice, unless the
     * screen has been left meanwhile.
     */
    public void proceed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.start_container);
        // getView is null once the view is gone, so both checks must pass before the view is
        // touched.
        if (!(fragment instanceof CongratsFragment) || fragment.getView() == null) return;
        fragment.getView().findViewById(R.id.cl_congrats).setVisibility(View.GONE);
        ((CongratsFragment) fragment).sexLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The end of onboarding: the main screen when signed in, else the log-in form for the new
     * account.
     */
    public void finishOnboarding() {
        // An empty token means nobody is signed in.
        if (preferences.getToken().isEmpty()) showLogin();
        else openCloud();
    }

    public void goBack() {
        // The forms reached from the welcome screen go back to it, and the reset steps go to
        // log-in. Loading, update, welcome, success and maintenance close the activity.
        switch (screen) {
            case LOGIN:
            case SIGN_UP:
            case FORGOT:
            case SIGN_UP_CONFIRM:
                showWelcome();
                break;
            case RESET:
            case NEW_PASSWORD:
            case PASSWORD_CHANGED:
                showLogin();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * A stored token and user data reopen the main screen; otherwise the welcome screen shows.
     */
    public void checkSavedSession() {
        // Both the token and the user data are needed. Either one alone leads to the welcome
        // screen.
        if (!preferences.getToken().isEmpty() && !preferences.prefs.getString("User_data", "").isEmpty()) openCloud();
        else showWelcome();
    }

    /** The main screen, with the link this screen was opened by (a game, the library...) to open. */
    public void openCloud() {
        // Passing the data on keeps a deep link working through this screen. finish drops the
        // launcher from the back stack.
        startActivity(new Intent(this, CloudActivity.class).setData(getIntent().getData()));
        finish();
    }

    public void onLoginSuccess(LoginResponse response) {
        // Stored under the keys CloudActivity and CloudApiHolder read.
        preferences.putString("Token", response.getAccessToken());
        preferences.putString("RefreshToken", response.getRefreshToken());
        preferences.putString("User_data", response.getUserData());
        CloudApiHolder.authToken = response.getAccessToken();
        CloudApiHolder.userData = response.getUserData();
        openCloud();
    }

    /**
     * Shows the message of an error body and gives the form back: the log-in form is shown
     * again, and a failed Google sign-in returns to the welcome screen.
     */
    public void showError(String json) {
        String message = getString(R.string.oops_error);
        try {
            // An unreadable body makes this throw, and the generic message then stays.
            message = new Gson().fromJson(json, CommonErrorResponse.class).getErrorMessage();
        } catch (Exception ignored) {
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.start_container);
        // ll_start is null before the form's view exists, so only a form that is ready gets
        // restored.
        if (fragment instanceof LoginAutoFragment && ((LoginAutoFragment) fragment).ll_start != null) {
            ((LoginAutoFragment) fragment).vLoading.setVisibility(View.GONE);
            ((LoginAutoFragment) fragment).ll_start.setVisibility(View.VISIBLE);
        } else if (screen == Screen.LOAD) {
            showWelcome();
        }
        uiHelper.showSnackbarSafely(rootLayout, message);
    }

    @Override
    public void onMaintenance() {
        // This replaces whatever is shown. Back from this screen finishes the activity.
        show(new MaintenanceErrorFragment(), Screen.MAINTENANCE);
    }
}
