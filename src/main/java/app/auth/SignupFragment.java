/*
 * Builds a signup form with email, password and repeated-password fields, and adjusts its layout
 * when the soft keyboard shows or hides. onAttach must run first: it creates the UiHelper and the
 * progress view, keeps the context, and records the longest display side. onViewCreated then looks
 * up the views, adds the progress view hidden into the main layout, and wires the listeners. The
 * keyboard callbacks read views bound in onViewCreated and sizes based on onAttach's screenSize,
 * so they only work once both have run. The action button hands the three input fields to
 * SignUpClickListener.
 */
package app.auth;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.transition.TransitionManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.ClickRouter;
import app.ui.components.DotsProgressView;
import app.ui.components.KeyboardVisibilityDetector;
import app.ui.components.UiHelper;
import app.ui.components.ViewAnimations;

public class SignupFragment extends Fragment implements KeyboardVisibilityDetector.KeyboardListener {

    public TextView actionText;
    public TextView topActionText;

    public UiHelper uiHelper;
    public LinearLayout startLayout;
    public LinearLayout mainLayout;
    public DotsProgressView dotsProgressView;
    public ScrollView scrollView;

    /**
     * Longest side of the real display in pixels; it is zero until onAttach runs.
     */
    public int screenSize;
    public Context context;

    public NavigationHost host;

    @Override
    public final void onKeyboardShown() {
        if (topActionText != null) {
            topActionText.setVisibility(View.INVISIBLE);
        }
        if (mainLayout != null) {
            mainLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.color.colorPrimaryDark, null));
        }
        // Only shorter displays resize the scroll area. For example, a 1080×1920 display gives
        // 1920 and shrinks the area to 320dp, while a 1440×2560 display gives 2560 and keeps its
        // size.
        if (screenSize <= 1920) {
            // scrollView and startLayout must already be bound by onViewCreated, or this branch
            // throws.
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            // uiHelper converts the dp value to pixels for the current display density.
            params.height = uiHelper.dpToPx(320);
            scrollView.setLayoutParams(params);

            // Animates the height change on startLayout instead of letting it jump.
            TransitionManager.beginDelayedTransition(startLayout);
        }
        // The top label shows while typing, and the larger action text goes transparent through
        // alpha without leaving the layout.
        if (topActionText != null) {
            topActionText.setVisibility(View.VISIBLE);
            actionText.setAlpha(0);
        }
    }

    @Override
    public final void onKeyboardHidden() {

        // Restores the welcome background replaced in onKeyboardShown. Unlike that method, this
        // one does not check mainLayout for null.
        mainLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.welcome_bg, null));
        if (screenSize <= 1920) {
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            // 400dp is the resting height that onKeyboardShown shrinks to 320dp.
            params.height = uiHelper.dpToPx(400);
            scrollView.setLayoutParams(params);

            TransitionManager.beginDelayedTransition(startLayout);
        }
        ViewAnimations.fadeOut(topActionText, null);
        ViewAnimations.fadeIn(actionText, null);
    }


    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;

        this.uiHelper = new UiHelper(context);
        this.dotsProgressView = new DotsProgressView(context);
        // With a weight of 1 and MATCH_PARENT, the progress view fills the leftover space of the
        // main layout once it is made visible.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER;
        dotsProgressView.setLayoutParams(params);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        // Longest side of the real display, in pixels.
        display.getRealSize(screenSize);
        this.screenSize = Math.max(screenSize.x, screenSize.y);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_auto, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        final ImageButton backButton = view.findViewById(R.id.ib_back_signup);
        backButton.setOnClickListener(new ClickRouter(this, 8));

        ViewAnimations.fadeIn(backButton, null);

        actionText = view.findViewById(R.id.tv_action_signup);
        topActionText = view.findViewById(R.id.tv_action_top_signup);
        ViewAnimations.fadeIn(actionText, null);

        final ConstraintLayout dotsLayout = view.findViewById(R.id.cl_ep_phone_info);
        startLayout = view.findViewById(R.id.ll_start_signup);
        final LinearLayout topLayout = view.findViewById(R.id.ll_start_top_signup);
        scrollView = view.findViewById(R.id.sv_start);

        ViewAnimations.slideUp(startLayout);

        mainLayout = view.findViewById(R.id.ll_main_start_signup);
        // The progress view was created in onAttach, so that callback must have run before this
        // point.
        mainLayout.addView(dotsProgressView);
        // The progress view stays hidden until other code shows it.
        dotsProgressView.setVisibility(View.GONE);
        // getLayoutTransition returns null unless the inflated layout has a LayoutTransition.
        // CHANGING also animates size changes of the children, not just added or removed views.
        mainLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        final EditText emailView = view.findViewById(R.id.et_email_signup);
        final EditText passwordView = view.findViewById(R.id.et_password_signup);
        final Button actionButton = view.findViewById(R.id.btn_start_action_signup);

        final TextInputLayout repeatPass = view.findViewById(R.id.til_repeat_password);
        final TextView sufix = view.findViewById(R.id.tv_pass_sufix);

        final TextView conditionView = view.findViewById(R.id.tv_condition);
        conditionView.setMovementMethod(LinkMovementMethod.getInstance());

        final EditText repeatedView = view.findViewById(R.id.et_password_repeat);

        // Hides the suffix label once the password field has any text.
        passwordView.addTextChangedListener(new TextVisibilityWatcher(sufix));

        passwordView.setOnFocusChangeListener(new PasswordFocusListener(this, passwordView));

        repeatedView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
                // getString below needs the fragment to be attached, so text changes arriving
                // after detach are ignored.
                if (!isAdded()) {
                    return;
                }
                final String pass = passwordView.getText().toString();
                final String repeat = sequence.toString();
                // The error only appears once the repeat is at least as long as the password. With
                // password "abc", typing "ab" shows nothing, "abd" or "abcd" shows the mismatch,
                // and "abc" clears it.
                if (!repeat.equals(pass) && pass.length() <= repeat.length()) {
                    repeatPass.setError(getString(R.string.error_password_match));
                } else {
                    repeatPass.setError(null);
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        actionButton.setOnClickListener(new SignUpClickListener(this, emailView, passwordView, repeatedView));
    }
}
