/*
 * Validates and submits one of two forms, selected by mode. Mode 0 is the new-password form of
 * ForgotPasswordFragment: it checks length and then match, and sends a SetPasswordRequest through
 * the shared API client. Any other mode is the LoginAutoFragment login form: it checks the email,
 * shows the loader and starts a LoginTask on a new thread. The fragment and the inputs are cast to
 * the types each mode expects.
 */
package app.auth;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.api.callback.PasswordChangedCallback;
import app.callbacks.LoginTask;
import app.network.CloudApiHolder;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.request.SetPasswordRequest;

public final class FormClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final EditText input;
    public final EditText confirmInput;
    public final int mode;

    /**
     * Evaluator for the new password and login forms
     *
     * @param fragment     actual fragment
     * @param input        new password input, or email input when logging in
     * @param confirmInput password confirm input, or password input when logging in
     * @param mode         0 for the new password form, otherwise login
     */
    public FormClickListener(Fragment fragment, EditText input, EditText confirmInput, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.input = input;
        this.confirmInput = confirmInput;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // In mode 0 the fragment must be a ForgotPasswordFragment, and its host must be a
                // StartActivity, or the casts throw.
                ForgotPasswordFragment forgotFragment = (ForgotPasswordFragment) fragment;

                String password = input.getText().toString();
                String confirmPassword = confirmInput.getText().toString();
                // More than 7 means at least 8 characters. Length is checked before the match, so
                // only the first failure is reported.
                boolean longEnough = (password.length() > 7);
                boolean matches = (password.equals(confirmPassword));
                if (!longEnough) {
                    forgotFragment.validator.showSnackbar(R.string.error_password_short, forgotFragment.cl_forgot_password);
                } else if (!matches) {
                    forgotFragment.validator.showSnackbar(R.string.error_password_match, forgotFragment.cl_forgot_password);
                } else {
                    StartActivity startActivity = (StartActivity) forgotFragment.host;
                    // Without a reset token held by the activity no request is made, and the error
                    // goes to the activity's own root layout.
                    if (startActivity.resetToken != null) {
                        // The activity receives both the result and maintenance callbacks once the
                        // asynchronous call completes.
                        PasswordChangedCallback callback = new PasswordChangedCallback();
                        callback.listener = startActivity;
                        callback.maintenanceHandler = startActivity;
                        SetPasswordRequest request = new SetPasswordRequest();
                        request.setPassword(password);
                        request.setToken(startActivity.resetToken);
                        // The confirmation field is sent as the password itself, which equals the
                        // confirmation input at this point.
                        request.setPassword_confirmation(password);
                        request.setEmail(startActivity.email);
                        CloudApiHolder.getElsaroApi().setNewPassword(request).enqueue(callback);
                    } else {
                        startActivity.uiHelper.showSnackbar(R.string.error_new_password, startActivity.rootLayout);
                    }
                }
                break;
            default:
                // In any non-zero mode the fragment must be a LoginAutoFragment and both inputs
                // AutoCompleteTextViews.
                LoginAutoFragment loginFragment = (LoginAutoFragment) fragment;
                AutoCompleteTextView emailInput = (AutoCompleteTextView) input;
                AutoCompleteTextView passwordInput = (AutoCompleteTextView) confirmInput;

                // Only the email is trimmed. The password is sent exactly as typed, spaces
                // included.
                String username = emailInput.getText().toString().trim();
                if (loginFragment.validator.isValidEmail(username)) {
                    // The form is swapped for the loading dots before the network work begins.
                    loginFragment.ll_start.setVisibility(View.GONE);
                    loginFragment.vLoading.setVisibility(View.VISIBLE);

                    NavigationHost loginHost = loginFragment.host;
                    if (loginHost != null) {
                        String loginPassword = passwordInput.getText().toString();
                        StartActivity activity = (StartActivity) loginHost;
                        // The email is stored on the activity before the login thread starts, so
                        // it is already set when the task runs.
                        activity.email = username;
                        // The login runs on its own new thread rather than on the UI thread.
                        new Thread(new LoginTask(activity, username, loginPassword, 0)).start();
                    }
                } else {
                    loginFragment.validator.showSnackbar(R.string.error_email_valid, loginFragment.rl_main_login);
                }
                break;
        }
    }
}
