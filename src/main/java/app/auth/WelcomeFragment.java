/*
 * Shows a welcome screen that fades in and offers four entry points: email login, Facebook login,
 * Google sign-in and account creation. Every click first fades the screen out. Only when that fade
 * ends does it call the host, which is cast to StartActivity, based on the id of the clicked view.
 * Google sign-in is built here: the activity switches to its LOAD screen, keeps the sign-in
 * client, and starts the sign-in intent for a result.
 */
package app.auth;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StartActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.ui.components.ViewAnimations;

public class WelcomeFragment extends Fragment implements View.OnClickListener {

    public interface WelcomeHost {
    }

    public ConstraintLayout welcomeLayout;
    /**
     * Must be set to a StartActivity before clicks arrive. Null makes clicks only fade the screen,
     * and any other WelcomeHost fails the cast.
     */
    public WelcomeHost host;

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        welcomeLayout = view.findViewById(R.id.cl_welcome);
        // Starting at alpha 0 makes the fade-in run from fully transparent.
        welcomeLayout.setAlpha(0);
        ViewAnimations.fadeIn(welcomeLayout, null);
        view.findViewById(R.id.btn_login_email).setOnClickListener(this);
        view.findViewById(R.id.btn_login_facebook).setOnClickListener(this);
        view.findViewById(R.id.btn_login_google).setOnClickListener(this);
        final TextView createLink = view.findViewById(R.id.tv_create_link);
        createLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        createLink.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(final View view) {
        // Navigation waits for the fade-out to end, so the next screen replaces an already hidden
        // layout.
        ViewAnimations.fadeOut(welcomeLayout, new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // With no host, the layout stays faded out and nothing navigates.
                if (host == null) {
                    return;
                }
                // The id is read from the clicked view captured by onClick; this runs after the
                // animation finishes.
                final int id = view.getId();
                final StartActivity activity = (StartActivity) host;
                if (id == R.id.btn_login_email) {
                    activity.showLogin();
                } else if (id == R.id.btn_login_facebook) {
                    activity.loginWithFacebook();
                } else if (id == R.id.btn_login_google) {
                    // Moves the activity to its loading screen before the sign-in UI opens.
                    activity.screen = StartActivity.Screen.LOAD;
                    activity.applyState();
                    final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                    // Requests an ID token for the client id in the token_id resource, and the
                    // email address, in the sign-in result.
                    builder.requestIdToken(activity.getString(R.string.token_id));
                    builder.requestEmail();
                    final GoogleSignInOptions options = builder.build();
                    final GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
                    // The client is stored on the activity alongside launching its intent.
                    activity.googleSignInClient = client;
                    final Intent intent = client.getSignInIntent();
                    // Request code for the Google sign-in result.
                    activity.startActivityForResult(intent, 435);
                } else if (id == R.id.tv_create_link) {
                    activity.showSignUp();
                }
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }

            @Override
            public void onAnimationStart(final Animator animator) {
            }
        });
    }
}
