package app.ui;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * When the go animation ends, hides the go view, shows progress and starts the gateway request.
 */
public final class ResultAnimatorListener implements Animator.AnimatorListener {

    public final SpeedTestFragment fragment;
    public final RelativeLayout layout;

    public ResultAnimatorListener(SpeedTestFragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // Visibility is set to GONE at once, so the 200 ms fade is not seen.
        this.layout.animate().alpha(0.0f).setDuration(200L).start();
        this.layout.setVisibility(View.GONE);
        this.fragment.runningView.setVisibility(View.VISIBLE);
        this.fragment.tipsContainer.setVisibility(View.GONE);
        // The request starts only after the animation ends, so it does not start while the
        // animation plays.
        this.fragment.loadGatewayList();
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
    }
}
