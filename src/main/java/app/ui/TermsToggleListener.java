package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Code 0 (profile): the terms row opens or closes its links and turns its arrow. Code 1 (speed
 * test): the go icon spins once, then ResultAnimatorListener hides the go view and starts the
 * test.
 */
public final class TermsToggleListener implements View.OnClickListener {
    /**
     * Which fragment this is depends on the constructor. onClick casts it to SpeedTestFragment
     * only on the spin path.
     */
    public final Object fragment;
    public final View panel;
    public final ImageView icon;
    public final int code;

    public TermsToggleListener(ProfileFragment fragment, LinearLayout terms, ImageView arrow, int code) {
        this.fragment = fragment;
        this.panel = terms;
        this.icon = arrow;
        this.code = code;
    }

    public TermsToggleListener(SpeedTestFragment fragment, ImageView goIcon, RelativeLayout goView) {
        this.fragment = fragment;
        this.panel = goView;
        this.icon = goIcon;
        this.code = 1;
    }

    @Override
    public void onClick(View v) {
        // Every code but 0 runs the spin path, which needs the fragment and view the second
        // constructor stores.
        switch (code) {
            case 0:
                // Open terms show the arrow turned up.
                boolean open = panel.getVisibility() == View.VISIBLE;
                panel.setVisibility(open ? View.GONE : View.VISIBLE);
                // Absolute angles rather than rotationBy, so repeated or quick taps always settle
                // at 0 or 180 degrees.
                icon.animate().rotation(open ? 0f : 180f).setDuration(200L).start();
                break;
            default:
                // rotationBy adds to the current angle, so each tap spins a full extra turn. The
                // listener acts when the 500 ms spin ends.
                icon.animate().rotationBy(360f).setDuration(500L)
                        .setListener(new ResultAnimatorListener((SpeedTestFragment) fragment, (RelativeLayout) panel))
                        .start();
                break;
        }
    }
}
