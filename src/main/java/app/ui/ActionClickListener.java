package app.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.request.ResetPasswordRequest;

import app.api.callback.MessageCallback2;
import app.api.callback.PasswordResetCallback;
import app.callbacks.DialogDismissListener;
import app.auth.ForgotPasswordFragment;
import app.callbacks.StartPresenter;
import app.network.CloudApiHolder;
import app.screen.TimeDialogFragment;

/**
 * One click listener for several screens: the code picks the screen's action, owner is the screen
 * and extra what the action works on.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int code;
    public final Object owner;
    public final Object extra;

    public ActionClickListener(int code, Object owner, Object extra) {
        this.code = code;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 4: {
                // Forgot password: the reset mail goes to a valid e-mail only.
                ForgotPasswordFragment fragment = (ForgotPasswordFragment) owner;
                String email = ((EditText) extra).getText().toString().trim();
                if (!fragment.validator.isValidEmail(email)) {
                    fragment.validator.showSnackbar(R.string.error_email_valid, fragment.cl_forgot_password);
                    return;
                }
                StartActivity activity = (StartActivity) fragment.host;
                activity.email = email;
                PasswordResetCallback callback = new PasswordResetCallback();
                callback.listener = activity;
                callback.maintenanceHandler = activity;
                CloudApiHolder.getElsaroApi().resetPassword(new ResetPasswordRequest(email)).enqueue(callback);
                break;
            }
            case 5: {
                // Sends the sign-up confirmation mail again and restarts the button's cooldown.
                ForgotPasswordFragment fragment = (ForgotPasswordFragment) owner;
                StartActivity activity = (StartActivity) fragment.host;
                fragment.startResendCooldown((Button) extra);
                MessageCallback2 callback = new MessageCallback2();
                callback.listener = new StartPresenter(activity);
                callback.maintenanceHandler = activity;
                CloudApiHolder.getElsaroApi().resendVerification(new ResetPasswordRequest(activity.email)).enqueue(callback);
                break;
            }
            case 6:
                // Countdown dialog, OK: the countdown stops and the stream is waited for, as when it
                // runs out.
                ((CountDownTimer) extra).cancel();
                ((DialogDismissListener) ((TimeDialogFragment) owner).listener).onDismiss(false);
                break;
            default:
                break;
        }
    }
}
