/*
 * Checks the repeat-password field against the new-password field on every keystroke. On a
 * mismatch it marks an error on the given input layout and also shows a snackbar through the
 * owning screen.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.elsaro.streaming.R;
import com.google.android.material.textfield.TextInputLayout;

public final class PasswordMatchWatcher implements TextWatcher {
    public final EditAccountFragment owner;
    public final TextInputLayout layout;

    public PasswordMatchWatcher(EditAccountFragment owner, TextInputLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password = owner.newPasswordInput.getText().toString();
        String repeated = s.toString();
        // The error waits until the repeat is at least as long as the password: against secret,
        // typing sec shows nothing, while secrex or secrets flags a mismatch.
        if (!repeated.equals(password) && password.length() <= repeated.length()) {
            layout.setError(owner.getString(R.string.error_password_match));
            owner.snackbarHelper.showSnackbar(R.string.error_password_match, owner.mainLayout);
        } else {
            layout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
