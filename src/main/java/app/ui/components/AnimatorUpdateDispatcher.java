/*
 * Forwards each frame of a ValueAnimator to one view according to an int mode. With mode 0 the
 * animated Float becomes both the X and Y scale; any other mode leaves the view unchanged.
 */
package app.ui.components;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animation listener whose behaviour is chosen by mode; mode 0 scales the view.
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
            case 0:
                // The animator must produce Float values, as ofFloat does, or this cast throws
                // ClassCastException.
                view.setScaleX(((Float) valueAnimator.getAnimatedValue()).floatValue());
                view.setScaleY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
        }
    }
}
