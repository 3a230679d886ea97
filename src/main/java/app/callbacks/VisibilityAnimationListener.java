/*
 * Sets a view's visibility when its animation ends, with nothing done at start or on repeat.
 */
package app.callbacks;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final View view;
    public final boolean visible;

    public VisibilityAnimationListener(View view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Applied only at the end, so the view keeps its current visibility while animating. A
        // false value gives GONE, not INVISIBLE.
        this.view.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
