/*
 * Finishes the login header fade-in for LoginAutoFragment. When the animation ends, the top title
 * is made visible and the main layout gets the dark primary-colour background, but only while the
 * fragment is still added.
 */
package app.auth;

import android.animation.Animator;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.elsaro.streaming.R;

public final class FadeEndListener implements Animator.AnimatorListener {
    public final LoginAutoFragment fragment;

    public FadeEndListener(LoginAutoFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Fragment.getResources needs an attached context. The fade can outlast the fragment, so
        // without this check the call would throw after detachment.
        if (fragment.isAdded()) {
            fragment.tvTopAction.setVisibility(View.VISIBLE);
            // Reading a colour resource through getDrawable yields a solid colour drawable.
            fragment.rl_main_login.setBackground(ResourcesCompat.getDrawable(fragment.getResources(), R.color.colorPrimaryDark, null));
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
