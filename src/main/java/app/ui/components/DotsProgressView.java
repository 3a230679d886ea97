/*
 * Builds a row of three round dots inside a centred horizontal layout and sets up a pulse. Each
 * dot has its own animator that scales it from 0.4 up to full size and back. One endless 600 ms
 * integer animator runs from 0 to 3, and its frames go to AnimatorUpdateHandler with this view and
 * mode 1. The pulse runs while the view is visible and attached: setVisibility starts or cancels
 * it, attaching starts it again when visible and not running, and detaching cancels it.
 */
package app.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.elsaro.streaming.R;

import app.ui.AnimatorUpdateHandler;

import java.util.ArrayList;

public final class DotsProgressView extends LinearLayout {
    public static final int START_INDEX = 0;
    /**
     * Both the rest scale each dot is created with and the start value of its animator.
     */
    public final float DOT_MIN_SCALE = 0.4f;
    public final long PULSE_DURATION_MS = 600;
    public final int DOT_COUNT = 3;
    /**
     * One animator per dot, in the same order as the dots in the row; filled only in the
     * constructor.
     */
    public final ArrayList<ValueAnimator> dotAnimators = new ArrayList<>();
    public ValueAnimator pulseAnimator;

    public DotsProgressView(@NonNull Context context) {
        super(context);
        // 12 dp rounded to pixels: at density 2.0 this is 24.5, truncated to 24 px, and each dot
        // is twice that, 48 px square.
        int dotSizePx = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout horizontalLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        horizontalLayout.setLayoutParams(layoutParams);
        horizontalLayout.setGravity(Gravity.CENTER);
        horizontalLayout.setClipChildren(false);
        horizontalLayout.setClipToPadding(false);
        addView(horizontalLayout);
        dotAnimators.clear();

        for (int i = 0; i < DOT_COUNT; i++) {
            View dot = new View(context);
            LayoutParams dotParams = new LayoutParams(dotSizePx * 2, dotSizePx * 2);
            dot.setLayoutParams(dotParams);
            dot.setScaleX(DOT_MIN_SCALE);
            dot.setScaleY(DOT_MIN_SCALE);
            dot.setBackgroundResource(R.drawable.dot_progress);
            horizontalLayout.addView(dot);

            ValueAnimator animator = ValueAnimator.ofFloat(DOT_MIN_SCALE, 1.0f);
            animator.addUpdateListener(new AnimatorUpdateDispatcher(0, dot));
            // Each dot's step lasts 600 / 3 = 200 ms; with one reversed repeat it grows and then
            // shrinks, for 400 ms in all.
            animator.setDuration(PULSE_DURATION_MS / DOT_COUNT);
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new LinearInterpolator());
            dotAnimators.add(animator);
        }

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // Runs over the whole 600 ms pulse with a linear interpolator, so each of its 3 units
        // takes 200 ms, the length of one dot's step.
        pulseAnimator = ValueAnimator.ofInt(0, DOT_COUNT);
        if (pulseAnimator != null) {
            pulseAnimator.addUpdateListener(new AnimatorUpdateHandler(this, 1));
            pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setDuration(PULSE_DURATION_MS);
            pulseAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // This runs before super, so the pulse is started or cancelled each time visibility is
        // set, even to the value it already has.
        if (visibility == View.VISIBLE) {
            if (pulseAnimator != null) {
                pulseAnimator.start();
            }
        } else {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view shown again in a window pulses again, as setVisibility would start it.
        if (getVisibility() == View.VISIBLE && pulseAnimator != null && !pulseAnimator.isStarted()) {
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pulse repeats forever: left running, it would keep the removed view and its context.
        if (pulseAnimator != null) pulseAnimator.cancel();
    }
}
