/*
 * An image button that only records a checked flag; setting it redraws nothing here, and other
 * code reads the public field.
 */
package app.ui.components;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

public final class CheckableImageButton extends AppCompatImageButton {
    public boolean checked = false;

    public CheckableImageButton(@NonNull Context context) {
        super(context);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
