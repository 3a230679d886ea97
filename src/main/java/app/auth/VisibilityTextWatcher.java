/*
 * Hides a companion view while an input will hold text and shows it when the input will be empty.
 * It decides in beforeTextChanged from the length the change will produce, so the view updates at
 * the same keystroke as the edit.
 */
package app.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public final class VisibilityTextWatcher implements TextWatcher {
    public final TextView view;

    public VisibilityTextWatcher(TextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
        // s is the text before the change: count characters are replaced by after new ones.
        int visibility = View.VISIBLE;
        // For example, typing into an empty field gives 0 - 0 + 1 = 1, so the view hides. Deleting
        // all of "abc" gives 3 - 3 + 0 = 0, so it shows again.
        if (s.length() - count + after > 0) visibility = View.INVISIBLE;
        this.view.setVisibility(visibility);
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
