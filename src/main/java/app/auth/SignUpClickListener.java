/*
 * Validates and submits the sign-up form. On click it reads email, password and confirmation,
 * reports the first failed check in a snackbar, and otherwise stores the email on the host
 * activity. It then sets a hash of the credentials on CloudApiHolder and queues an asynchronous
 * SignUpRequest, whose result and maintenance callbacks go to the activity.
 */
package app.auth;

import android.view.View;
import android.widget.EditText;

import app.api.callback.SignUpCallback;
import app.network.CloudApiHolder;
import app.util.FilterHolder;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.request.SignUpRequest;

public final class SignUpClickListener implements View.OnClickListener {
    public final SignupFragment fragment;
    public final EditText et_email;
    public final EditText et_password;
    public final EditText et_password_confirm;

    /**
     * Sign up click listener
     *
     * @param fragment            actual fragment
     * @param et_email            email edit field
     * @param et_password         password edit field
     * @param et_password_confirm password confirm field
     */
    public SignUpClickListener(SignupFragment fragment, EditText et_email, EditText et_password, EditText et_password_confirm) {
        this.fragment = fragment;
        this.et_email = et_email;
        this.et_password = et_password;
        this.et_password_confirm = et_password_confirm;
    }

    @Override
    public void onClick(View v) {
        String email = et_email.getText().toString();
        String password = et_password.getText().toString();
        String password_confirm = et_password_confirm.getText().toString();

        // Checks run in a fixed order: email, then length, then match. Only the first failure is
        // shown.
        boolean valid_email = this.fragment.uiHelper.isValidEmail(email);//test email
        // More than 7 means at least 8 characters.
        boolean valid_password = (password.length() > 7);//test length password
        boolean valid_password_confirm = (password.equals(password_confirm));//test password match
        if (!valid_email) {//email edit text
            this.fragment.uiHelper.showSnackbar(R.string.error_email_valid, this.fragment.mainLayout);
        } else if (!valid_password) {//password edit text
            this.fragment.uiHelper.showSnackbar(R.string.error_password_short, this.fragment.mainLayout);
        } else if (!valid_password_confirm) {//confirm password edit text
            this.fragment.uiHelper.showSnackbar(R.string.error_password_match, this.fragment.mainLayout);
        } else {
            // The fragment's host must be a StartActivity, or this cast throws.
            StartActivity activity = (StartActivity) this.fragment.host;
            activity.email = email;
            SignUpRequest request = new SignUpRequest();
            request.setEmail(email);
            request.setPassword(password);
            // The confirmation is sent as the password, which equals the confirmation once the
            // checks pass.
            request.setPasswordConfirmation(password);
            request.setPhone("");
            SignUpCallback callback = new SignUpCallback();
            callback.listener = activity;
            int credentialsHash = FilterHolder.hash(email.toLowerCase() + password);
            callback.maintenanceHandler = activity;
            CloudApiHolder.nonce = credentialsHash;
            CloudApiHolder.getElsaroApi().signUp(request).enqueue(callback);//register new user
        }
    }
}
