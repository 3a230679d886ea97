package app.auth;

import android.view.View;
import android.widget.EditText;

import com.elsaro.streaming.R;

/**
 * Warns when the user leaves the password field with 1 to 7 characters.
 */
public final class PasswordFocusListener implements View.OnFocusChangeListener {
    public final SignupFragment fragment;
    public final EditText et_password;

    /**
     * Focus listeners for password correct length check
     *
     * @param fragment    actual fragment
     * @param et_password edit text for test
     */
    public PasswordFocusListener(SignupFragment fragment, EditText et_password) {

        this.fragment = fragment;
        this.et_password = et_password;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String ps_signup_password = et_password.getText().toString();
        // Empty fields are not flagged, so just tabbing through shows no error.
        boolean ps_check = (ps_signup_password.length() < 8) && (ps_signup_password.length() > 0);

        if (!hasFocus && ps_check) //user left the field and dirty
        {
            fragment.uiHelper.showSnackbar(R.string.error_password_to_short, fragment.mainLayout);
        }
    }
}
