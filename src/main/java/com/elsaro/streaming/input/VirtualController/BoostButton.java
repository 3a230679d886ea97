/*
 * Turns touches on a styled button into press and release events for one gamepad id that comes
 * from the layout XML. The listener is copied into a local on each event, so it can be replaced or
 * cleared between events without affecting a call already under way.
 */
package com.elsaro.streaming.input.VirtualController;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.elsaro.streaming.R;

/**
 * A virtual gamepad button: reports its id (the layout's buttonId) pressed when touched and
 * released when the finger lifts or slides off.
 */
public final class BoostButton extends AppCompatButton {
    public interface ButtonListener {
        void onButtonAction(int id, boolean pressed);
    }

    public final int buttonId;
    public ButtonListener listener;

    public BoostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoostButton);
        try {
            // Without a buttonId attribute the id is -1. The TypedArray is recycled in finally, so
            // it is returned even if reading throws.
            buttonId = a.getInt(R.styleable.BoostButton_buttonId, -1);
        } finally {
            a.recycle();
        }
    }

    public void setButtonListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ButtonListener l = listener;
        // Every action returns true, so the later events of the gesture keep arriving here. Moves
        // fall to default and send nothing, so no press is repeated.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed look is set here by hand because super.onTouchEvent is never called.
                setPressed(true);
                if (l != null) l.onButtonAction(buttonId, true);
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel counts as a release, so an interrupted gesture does not leave the game button
            // held.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (l != null) l.onButtonAction(buttonId, false);
                return true;
            default:
                return true;
        }
    }
}
