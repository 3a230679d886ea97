package app.ui;

import android.view.View;

import com.elsaro.streaming.R;

/**
 * Warns when focus leaves the new-password field holding fewer than 8 characters. An empty field
 * also triggers the warning.
 */
public final class PasswordFocusListener implements View.OnFocusChangeListener {
    public final EditAccountFragment fragment;

    public PasswordFocusListener(EditAccountFragment editAccountFragment) {
        this.fragment = editAccountFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        EditAccountFragment editAccountFragment = this.fragment;
        String password = editAccountFragment.newPasswordInput.getText().toString();
        // hasFocus is false when focus is lost. The check only shows a snackbar and does not block input.
        if (!hasFocus && password.length() < 8) {
            editAccountFragment.snackbarHelper.showSnackbar(R.string.error_password_to_short, editAccountFragment.mainLayout);
        }
    }
}
