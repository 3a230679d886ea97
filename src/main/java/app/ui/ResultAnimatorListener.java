/*
 * Starts the speed test once the go animation has finished, by swapping the go view for the
 * running dots and requesting the gateway list.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

public final class ResultAnimatorListener implements Animator.AnimatorListener {

    public final SpeedTestFragment fragment;
    public final RelativeLayout layout;

    public ResultAnimatorListener(SpeedTestFragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    /**
     * Cancel, repeat and start need no action; only the end of the animation matters here.
     */
    @Override
    public final void onAnimationCancel(final Animator animation) {
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // The go view fades out over 200 ms and is gone after it.
        this.layout.animate().alpha(0.0f).setDuration(200L).withEndAction(() -> this.layout.setVisibility(View.GONE)).start();
        // The running dots take the place of the tips, and the gateway list is then requested.
        this.fragment.runningView.setVisibility(View.VISIBLE);
        this.fragment.tipsContainer.setVisibility(View.GONE);
        this.fragment.loadGatewayList();
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
    }
}
