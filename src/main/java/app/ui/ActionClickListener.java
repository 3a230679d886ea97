package app.ui;

import android.view.View;

/**
 * One click listener for several screens: the code picks the screen's action, owner is the screen
 * and extra what the action works on.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int code;
    public final Object owner;
    public final Object extra;

    public ActionClickListener(int code, Object owner, Object extra) {
        this.code = code;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            default:
                break;
        }
    }
}
