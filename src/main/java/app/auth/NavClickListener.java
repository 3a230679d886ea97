package app.auth;

import android.view.View;

import com.elsaro.streaming.UI.StartActivity;

/**
 * Back navigation for the forgot-password screens; mode 1 first cleans up the resend timer and
 * keyboard.
 */
public final class NavClickListener implements View.OnClickListener {
    public final ForgotPasswordFragment fragment;
    public final int mode;

    /**
     * Evaluator for navigation in forgot_password
     *
     * @param fragment actual fragment
     * @param mode 0 to go back directly, otherwise stop the resend timer and hide the keyboard first
     */
    public NavClickListener(ForgotPasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((StartActivity) fragment.host).goBack();
                break;
            default:
                // Cancelling stops a pending countdown from updating a button after the screen is
                // left.
                if (fragment.resendTimer != null) fragment.resendTimer.cancel();
                fragment.validator.hideKeyboard(fragment.cl_forgot_password);
                ((StartActivity) fragment.host).goBack();
                break;
        }
    }
}
