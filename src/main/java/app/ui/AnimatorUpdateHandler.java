package app.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.components.DotsProgressView;

/**
 * Class to animate rendered components
 */
public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final ViewGroup target;

    public AnimatorUpdateHandler(ViewGroup target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Mode 0 animates a LinearLayout's height, mode 1 starts dot animations on a
        // DotsProgressView. The target must be of the matching type or the cast throws.
        switch (mode) {
            case 0:
                LinearLayout inputRow = (LinearLayout) target;
                // The animated value must be an int pixel height, and requestLayout is needed to
                // apply it.
                inputRow.getLayoutParams().height = (int) animation.getAnimatedValue();
                inputRow.requestLayout();
                break;
            case 1:
                final DotsProgressView progressView = (DotsProgressView) target;
                int nextValue = (int) animation.getAnimatedValue();
                // A value equal to DOT_COUNT is skipped because it is one past the last valid index
                // of dotAnimators. For example, with 3 dots, indices 0-2 start and 3 is ignored.
                if (nextValue != progressView.DOT_COUNT) {
                    progressView.dotAnimators.get(nextValue).start();
                }
                break;
        }
    }
}
