/*
 * Grows or shrinks the speed test's tips panel frame by frame while the page scrolls.
 */
package app.ui;

import android.animation.ValueAnimator;

public final class ScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final SpeedTestFragment fragment;
    public final int scrollDistance;

    public ScrollAnimationListener(SpeedTestFragment fragment, int scrollDistance) {
        this.fragment = fragment;
        this.scrollDistance = scrollDistance;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        // The animated value must be an Integer, as from ValueAnimator.ofInt, or the cast throws;
        // it becomes the panel height in pixels.
        fragment.tipsView.getLayoutParams().height = (int) animation.getAnimatedValue();
        fragment.tipsView.requestLayout();
        // A scroll by scrollDistance over 200 ms is started on every frame, not once.
        fragment.speedScroll.smoothScrollBy(0, scrollDistance, 200);
    }
}
