package app.ui.components;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;

/**
 * One listener type for two kinds of animation, chosen by mode.
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View target;

    public AnimatorUpdateDispatcher(int mode, View view) {
        this.mode = mode;
        this.target = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        View view = this.target;
        switch (mode) {
            // Mode 0 expects a Float value and applies it to both axes, scaling the view evenly.
            case 0:
                view.setScaleX(((Float) valueAnimator.getAnimatedValue()).floatValue());
                view.setScaleY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            // Every other mode passes the view to the helper, and the view must be a
            // ClippableRoundedCornerLayout or the cast fails.
            default:
                MaterialMainContainerBackHelper.a((ClippableRoundedCornerLayout) view, valueAnimator);
                return;
        }
    }
}
