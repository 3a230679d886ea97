/*
 * Three one-shot view-property animations of 300 ms each: a fade in from zero alpha after a 200 ms
 * delay, a fade out from the current alpha, and a slide up from 1200 px below.
 */
package app.ui.components;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

public final class ViewAnimations {
    public static void fadeIn(View view, Animator.AnimatorListener fadeEndListener) {
        view.setAlpha(0.0f);
        view.animate().alpha(1.0f).setDuration(300L).setStartDelay(200L).setListener(fadeEndListener).start();
    }

    public static void fadeOut(View view, Animator.AnimatorListener fadeOutListener) {
        view.animate().alpha(0.0f).setDuration(300L).setListener(fadeOutListener).start();
    }

    public static void slideUp(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.INVISIBLE);
        linearLayout.setTranslationY(1200.0f);
        // A null listener drops any listener that an earlier animation left on the view's shared
        // animator.
        linearLayout.animate().translationY(0.0f).setDuration(300L).setListener(null).start();
        linearLayout.setVisibility(View.VISIBLE);
    }
}
