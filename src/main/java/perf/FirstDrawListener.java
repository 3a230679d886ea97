package perf;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs once the first time it is notified that a draw call just occurred for the given view.
 */
public final class FirstDrawListener implements ViewTreeObserver.OnDrawListener {
    @SuppressLint("ThreadPoolCreation")
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AtomicReference<View> viewRef;
    public final Runnable action;

    public FirstDrawListener(View view, Runnable action) {
        this.viewRef = new AtomicReference<>(view);
        this.action = action;
    }

    @Override
    public final void onDraw() {
        // Atomic remove and set to null the view from |viewRef| to ensure that the view is being
        // recorded only once. This is done by allowing only one non-null viewRef to get to the end of
        // |onDraw()|.
        View view = viewRef.getAndSet(null);
        if (view == null) {
            return;
        }
        // The listener cannot remove itself inside onDraw, so removal waits for the next global
        // layout.
        GlobalLayoutRemover layoutRemover = new GlobalLayoutRemover(this, view);
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutRemover);

        // Posted at the front so the action runs before other pending main-thread messages.
        handler.postAtFrontOfQueue(action);
    }
}
