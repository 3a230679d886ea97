/*
 * Maps a finger inside a circular base to a stick position and reports it on every touch event.
 * The position is kept in units of the base radius, clamped to the unit circle, and drawn as a
 * smaller knob. Lifting or cancelling recentres the knob and reports 0,0, so the receiver always
 * sees the stick released.
 */
package com.elsaro.streaming.input.VirtualController;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A virtual stick: the knob follows the finger within the base circle and springs back to the
 * centre on release. Reports x and y in -1..1 (right and down positive).
 */
public final class Joystick extends View {
    public interface JoystickListener {
        void onJoystickMove(Joystick joystick, float x, float y);
    }

    private final Paint base = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knob = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The knob's offset from the centre in base radii; each axis stays within -1..1 and 0,0 is the
     * centre.
     */
    private float knobX;
    private float knobY;
    public JoystickListener listener;

    public Joystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        base.setColor(0x40FFFFFF);
        knob.setColor(0xA0FFFFFF);
    }

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so the base fits a view that is not square.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, base);
        // The knob is drawn at the centre plus the offset times the radius, with a third of the
        // base's radius.
        canvas.drawCircle(getWidth() / 2f + knobX * r, getHeight() / 2f + knobY * r, r / 3f, knob);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            knobX = 0;
            knobY = 0;
        } else {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            // In a 200x200 view the radius is 100, so a touch at (250,100) gives x = 1.5 and y =
            // 0.
            float x = (event.getX() - getWidth() / 2f) / r;
            float y = (event.getY() - getHeight() / 2f) / r;
            float length = (float) Math.hypot(x, y);
            // Kept on the base's rim when the finger leaves it.
            if (length > 1f) {
                // Dividing by the length keeps the direction: 1.5,0 becomes 1,0, and a touch at
                // (200,200) gives 1,1 with length about 1.414, scaled to about 0.707 on each axis.
                x /= length;
                y /= length;
            }
            knobX = x;
            knobY = y;
        }
        // Down, move and release all reach this point, so each touch event redraws the stick and
        // reports it.
        invalidate();
        JoystickListener l = listener;
        if (l != null) l.onJoystickMove(this, knobX, knobY);
        return true;
    }
}
