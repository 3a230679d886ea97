/*
 * Drives a multi-step password screen, choosing one of five panels by the integer argument under
 * ArgKeys.forgotAction: 0 asks for the reset email, 1 confirms it was sent, 2 takes the new
 * password, 3 confirms the change and 4 confirms a sign-up email. For each mode, onCreateView
 * inflates the matching stub and hands clicks to helper listeners, which read this fragment's
 * public fields back. Modes 1 and 4 start a one-minute countdown before the resend button can be
 * pressed. resendTimer holds the running countdown so the back listener and onDestroyView can stop
 * it.
 */
package app.auth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.streaming.ArgKeys;
import app.ui.ActionClickListener;
import app.ui.CancelClickListener;
import app.ui.components.DotsProgressView;
import app.ui.components.UiHelper;

import com.elsaro.streaming.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

/**
 * Forgot password actions and restore password
 * <p>
 * 1. send reset password email
 * 2. change password
 * 3. send email repeat widget
 */
public class ForgotPasswordFragment extends Fragment {

    /**
     * Countdown tick length: one update of the button label per second.
     */
    private static final int SECOND_INTERVAL = 1000;
    /**
     * Length of the resend lock; with 1000 ms ticks this shows 60 to 1 seconds.
     */
    private static final int WAIT_EMAIL_MILLS = 60000;//LAST 1 MINUTE
    /**
     * Built in onAttach from the attaching context. The listeners reuse it for email checks,
     * snackbars and hiding the keyboard.
     */
    public UiHelper validator;
    public NavigationHost host;
    public Context context;
    public ConstraintLayout cl_forgot_password;
    public ImageButton ib_back_to_start;
    public DotsProgressView vLoading;
    public TextView tvAction;
    public CountDownTimer resendTimer;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        validator = new UiHelper(context);
        this.context = context;
        // Made hidden here and added in onCreateView, so it is ready to be shown over the form.
        vLoading = new DotsProgressView(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        linearParams.gravity = Gravity.CENTER;
        vLoading.setLayoutParams(linearParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments bundle must exist, or this throws. An absent key reads as 0, which selects
        // the reset-email form.
        final int mode = getArguments().getInt(ArgKeys.forgotAction);

        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        cl_forgot_password = view.findViewById(R.id.cl_forgot_password);
        // The loader goes into the root layout hidden, to be shown by the click listeners while a
        // request is running.
        cl_forgot_password.addView(vLoading);
        vLoading.setVisibility(View.GONE);
        tvAction = view.findViewById(R.id.tv_forgot_action);
        tvAction.setVisibility(View.VISIBLE);
        ViewStub bottomStub, viewStub;
        ib_back_to_start = view.findViewById(R.id.ib_forgot_back);
        bottomStub = view.findViewById(R.id.vs_forgot_bottom);
        viewStub = view.findViewById(R.id.vs_forgot);

        // Any mode other than 0 to 4 inflates no panel, leaving just the title and the back
        // button.
        switch (mode) {
            case 0: // ask for the reset email
                viewStub.setLayoutResource(R.layout.forgot_view_group);
                viewStub.inflate();
                final EditText et_email_reset = view.findViewById(R.id.et_forgot_email);
                et_email_reset.requestFocus();
                // Pops up the keyboard for the focused email field. The null check covers a
                // missing input service.
                InputMethodManager imm = (InputMethodManager) validator.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                Button btn_forgot_send = view.findViewById(R.id.btn_forgot);

                btn_forgot_send.setOnClickListener(new ActionClickListener(4, this, et_email_reset));//forgot password
                break;
            case 2: // enter the new password
                viewStub.setLayoutResource(R.layout.reset_view_group);
                viewStub.inflate();
                final TextInputLayout til_confirm_password = view.findViewById(R.id.til_confirm_password);
                // This text is made invisible by VisibilityTextWatcher as soon as the new password
                // field would hold any text, and visible again when it is emptied.
                final TextView tv_reset_email = view.findViewById(R.id.tv_reset_sufix);
                final EditText et_new_password = view.findViewById(R.id.et_new_password);
                et_new_password.addTextChangedListener(new VisibilityTextWatcher(tv_reset_email));
                final EditText et_password_confirm = view.findViewById(R.id.et_password_confirm);
                et_password_confirm.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(final CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before, int count) {
                        String password = et_new_password.getText().toString();
                        String confirmation = s.toString();
                        Boolean match = confirmation.equals(password);
                        Boolean small = (password.length() > confirmation.length());

                        if ((!match) && (!small))
                            til_confirm_password.setError(getString(R.string.error_password_match));
                        else
                            til_confirm_password.setError(null);
                    }

                    @Override
                    public void afterTextChanged(final Editable s) {

                    }
                });
                Button btn_reset_password = view.findViewById(R.id.btn_reset_password);
                // Mode 0 makes FormClickListener check length and match, then send the new
                // password using the reset token held by the activity.
                btn_reset_password.setOnClickListener(new FormClickListener(this, et_new_password, et_password_confirm, 0));
                break;

            case 1: // reset email sent
                viewStub.setLayoutResource(R.layout.send_reset_view_group);
                viewStub.inflate();
                bottomStub.setLayoutResource(R.layout.bottom_view_group);
                bottomStub.inflate();
                TextView tvMail = view.findViewById(R.id.tv_send_reset_email);
                // The email to display comes from the arguments under ArgKeys.forgotEmail and is
                // passed to the resend listener too.
                String email = getArguments().getString(ArgKeys.forgotEmail);
                tvMail.setText(email);
                Button btnReSend = view.findViewById(R.id.btn_re_send);
                // The button is locked before its listener is attached; it stays disabled until
                // the countdown finishes.
                startResendCooldown(btnReSend);
                btnReSend.setOnClickListener(new CancelClickListener(3, this, email));
                break;
            case 3: // password changed
                viewStub.setLayoutResource(R.layout.changed_view_group);
                viewStub.inflate();
                Button btnBack = view.findViewById(R.id.btn_back_to_login);
                // Mode 0 goes straight back without touching the timer or keyboard.
                btnBack.setOnClickListener(new NavClickListener(this, 0));
                break;

            case 4: // sign up confirmation email sent
                viewStub.setLayoutResource(R.layout.sign_confirm_view_group);
                viewStub.inflate();
                bottomStub.setLayoutResource(R.layout.bottom_view_group);
                bottomStub.inflate();
                // INVISIBLE rather than GONE, so the title keeps its space and the layout does not
                // shift.
                tvAction.setVisibility(View.INVISIBLE);
                TextView tv_email_confirm = view.findViewById(R.id.tv_sign_email_confirm);
                String email_confirm = getArguments().getString(ArgKeys.forgotEmail);
                // The resend button is set up only for a valid email. Otherwise it is left as
                // inflated and a snackbar reports the problem.
                if (validator.isValidEmail(email_confirm)) {
                    tv_email_confirm.setText(email_confirm);
                    Button btn_re_send = view.findViewById(R.id.btn_re_send);
                    startResendCooldown(btn_re_send);
                    btn_re_send.setOnClickListener(new ActionClickListener(5, this, btn_re_send));//re send confirm mail
                } else {
                    validator.showSnackbar(R.string.error_verify_email, cl_forgot_password);
                }
                //register confirm email
                break;
        }

        // Mode 1 cancels any running countdown and hides the keyboard before going back.
        ib_back_to_start.setOnClickListener(new NavClickListener(this, 1));
        return view;
    }

    /**
     * Disables the button with a dark outline, then relabels it every second as "title (n)". For
     * example, with 59 400 ms left the label reads "(59)", since the division truncates. On finish
     * it restores the plain title, re-enables the button and gives it the blue gradient. Each call
     * overwrites resendTimer, so only the latest countdown can be cancelled through it.
     */
    public final void startResendCooldown(final Button button) {
        final String button_title = getString(R.string.re_send_the_email);
        button.setEnabled(false);
        Drawable bg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.stroke_dark_bg, null);
        button.setBackground(bg);
        resendTimer = new CountDownTimer(WAIT_EMAIL_MILLS, SECOND_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Locale.ENGLISH keeps the count in ASCII digits whatever the device language is.
                button.setText(String.format(Locale.ENGLISH, "%s (%d)", button_title, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                button.setText(button_title);
                button.setEnabled(true);
                button.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.blue_gradient, null));
            }
        };
        resendTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown runs on while the app is in the background, so the button is enabled again
        // once the minute is over; it stops only with the view it counts on.
        if (resendTimer != null) resendTimer.cancel();
    }
}
