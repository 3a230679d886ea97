/*
 * Waits for a view to be attached, then registers a FirstDrawListener on its tree observer; it
 * unhooks itself on attach or detach, so it acts at most once.
 */
package perf;

import android.view.View;

/** Adds drawListener when the view is attached to the window. */
public final class AttachStateListener implements View.OnAttachStateChangeListener {

    public final FirstDrawListener drawListener;

    public AttachStateListener(FirstDrawListener firstDrawCallback) {
        this.drawListener = firstDrawCallback;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        view.getViewTreeObserver().addOnDrawListener(drawListener);
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Detached before attach: the draw listener is never added.
        view.removeOnAttachStateChangeListener(this);
    }
}
