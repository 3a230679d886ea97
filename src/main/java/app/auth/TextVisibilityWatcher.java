/*
 * Shows a TextView only while the watched text is empty and hides it as soon as any character is
 * typed.
 */
package app.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public final class TextVisibilityWatcher implements TextWatcher {
    private final TextView textView;

    public TextVisibilityWatcher(final TextView view) {
        this.textView = view;
    }

    @Override
    public void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
        // INVISIBLE, not GONE, keeps the view's space, so the layout does not shift while typing.
        textView.setVisibility(sequence.length() > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }
}
