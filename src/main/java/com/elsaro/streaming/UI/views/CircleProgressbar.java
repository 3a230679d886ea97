/*
 * Draws a progress ring: a faint full circle as the track, with a solid arc over it whose sweep is
 * the progress share of 360 degrees. Each set clamps the value and asks for a redraw. A property
 * animation on "progress" therefore redraws the ring on every frame through the
 * getProgress/setProgress pair.
 */
package com.elsaro.streaming.UI.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 100; the countdown dialogs
 * animate its "progress" property.
 */
public final class CircleProgressbar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp in pixels and both paints share it, so the arc lies exactly on the
        // track.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x33FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(0xFFFFFFFF);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0; the sweep never passes a full
        // turn or runs backwards.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the stroke; without the
        // inset the ring's outer edge would be cut off at the view's bounds.
        float inset = arc.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // The arc starts at -90 degrees, which is twelve o'clock; progress 25 sweeps 90 degrees
        // clockwise to three o'clock.
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, arc);
    }
}
