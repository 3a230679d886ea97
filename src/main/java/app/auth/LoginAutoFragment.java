/*
 * Shows the email login form and reacts to the soft keyboard. onViewCreated prefills the email
 * from the argument key "LoginAutoFragment", plays the entrance animations and wires the back,
 * forgot-password and login controls. Login goes to FormClickListener, which drives the loader and
 * the ll_start panel kept in fields here. The keyboard callbacks swap the large title for a top
 * title and change the background; a FadeEndListener completes the shown state once the fade ends.
 */
package app.auth;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.callbacks.ClickDispatcher;
import app.ui.ClickRouter;
import app.ui.components.DotsProgressView;
import app.ui.components.KeyboardVisibilityDetector;
import app.ui.components.UiHelper;
import app.ui.components.ViewAnimations;

import com.elsaro.streaming.R;

/**
 * Login fragment
 * <p>
 * 1. reacts to keyboard visibility
 * 2. login action
 */

public class LoginAutoFragment extends Fragment implements KeyboardVisibilityDetector.KeyboardListener {
    /**
     * Created in onAttach. FormClickListener uses it to check the email and show snackbars.
     */
    public UiHelper validator;
    public LinearLayout ll_start;
    public TextView tvAction;
    public Context context;

    public LinearLayout rl_main_login;
    public TextView tvTopAction;
    /**
     * Made and sized in onAttach, then added hidden to the main layout. FormClickListener shows it
     * while logging in.
     */
    public DotsProgressView vLoading;
    public NavigationHost host;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        validator = new UiHelper(context);
        vLoading = new DotsProgressView(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        linearParams.gravity = Gravity.CENTER;
        vLoading.setLayoutParams(linearParams);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_auto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // With no arguments nothing is wired, and the view fields set below stay null.
        if (getArguments() == null) return;
        String email = getArguments().getString("LoginAutoFragment");
        ImageButton ib_back_login = view.findViewById(R.id.ib_back_login);
        ib_back_login.setOnClickListener(new ClickDispatcher(this, 13));
        ViewAnimations.fadeIn(ib_back_login, null);
        tvAction = view.findViewById(R.id.tv_action_login);
        tvTopAction = view.findViewById(R.id.tv_action_top_login);
        ViewAnimations.fadeIn(tvAction, null);
        ll_start = view.findViewById(R.id.ll_start_login);
        ll_start.setVisibility(View.VISIBLE);
        ViewAnimations.slideUp(ll_start);
        rl_main_login = view.findViewById(R.id.ll_main_start_login);
        rl_main_login.addView(vLoading);
        vLoading.setVisibility(View.GONE);
        // Also animates size changes of existing children, not only adds and removals. The layout
        // must declare a LayoutTransition, or getLayoutTransition returns null here.
        rl_main_login.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        final AutoCompleteTextView et_password_login = view.findViewById(R.id.et_password_login);
        final AutoCompleteTextView et_email_login = view.findViewById(R.id.et_email_login);
        if (email != null)
            et_email_login.setText(email);

        Button btn_login_start = view.findViewById(R.id.btn_start_action_login);
        TextView btn_login_forgot = view.findViewById(R.id.tv_forgot_password);
        btn_login_forgot.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_login_forgot.setOnClickListener(new ClickRouter(this, 7));
        // Login mode 1: the email field is passed first and the password field second, the order
        // FormClickListener reads them in.
        btn_login_start.setOnClickListener(new FormClickListener(this, et_email_login, et_password_login, 1));
    }


    @Override
    public void onKeyboardShown() {
        // getResources needs the fragment attached, so the callback does nothing once it is
        // detached.
        if (isAdded()) {
            tvTopAction.setVisibility(View.INVISIBLE);
            rl_main_login.setBackground(ResourcesCompat.getDrawable(getResources(), R.color.colorPrimaryDark, null));

            tvTopAction.setVisibility(View.VISIBLE);
            rl_main_login.setBackground(ResourcesCompat.getDrawable(getResources(), R.color.colorPrimaryDark, null));
            // When the fade-in ends, the listener sets the top title visible and the dark
            // background again, provided the fragment is still added.
            FadeEndListener endListener = new FadeEndListener(this);
            ViewAnimations.fadeIn(tvTopAction, endListener);
            // Alpha is zeroed as well as visibility, so the later fadeIn of the large title starts
            // from transparent.
            tvAction.setAlpha(0.0f);
            tvAction.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onKeyboardHidden() {
        // The context is assigned in onAttach, so nothing happens if the keyboard hides before
        // then.
        if (context != null) {
            rl_main_login.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.welcome_bg, null));
            ViewAnimations.fadeOut(tvTopAction, null);
            ViewAnimations.fadeIn(tvAction, null);
            tvAction.setVisibility(View.VISIBLE);

        }
    }


}
