/*
 * Tears down a FirstDrawListener, which adds this remover from its first onDraw; on the next
 * global layout both listeners come off the view's tree observer.
 */
package perf;

import android.view.View;
import android.view.ViewTreeObserver;

/** Removes the drawListener, and itself, when a global layout occurs. */
public final class GlobalLayoutRemover implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FirstDrawListener drawListener;
    public final View view;

    public GlobalLayoutRemover(FirstDrawListener drawListener, View view) {
        this.drawListener = drawListener;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        view.getViewTreeObserver().removeOnDrawListener(drawListener);
        // Removing itself makes later layouts no-ops.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
