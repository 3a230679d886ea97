/*
 * A plain button tagged with a FilterType value (type, sort, genre or platform) and a checked
 * flag. Both are only stored here, for other code to read through the getter or the public fields.
 */
package app.ui.components;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

public final class FilterButton extends AppCompatButton {
    public FilterType type;
    public boolean checked = false;

    public enum FilterType {
        TYPE,
        SORT,
        GENRE,
        PLATFORM
    }

    public FilterButton(@NonNull Context context, FilterType type) {
        super(context);
        // Nothing checks the type, so it may be null.
        this.type = type;
    }

    public FilterType getType() {
        return type;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setType(FilterType type) {
        this.type = type;
    }
}
