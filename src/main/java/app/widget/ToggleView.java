package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A menu entry with an on/off state: selected and fully opaque when on, dimmed when off.
 */
public final class ToggleView extends AppCompatTextView {

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateState(boolean on) {
        // The selected state drives any state-list drawable or colour. Alpha 0.5 dims the entry
        // when it is off.
        setSelected(on);
        setAlpha(on ? 1f : 0.5f);
    }
}
