/*
 * Hides the given view while the watched text has any characters and shows it again once the text
 * is empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public final class ClearVisibilityWatcher implements TextWatcher {

    public final TextView textView;

    public ClearVisibilityWatcher(TextView view) {
        this.textView = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the view's space in the layout, so nearby views do not
        // shift when typing starts or the text is cleared.
        int visibility = s.length() > 0 ? View.INVISIBLE : View.VISIBLE;
        textView.setVisibility(visibility);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
