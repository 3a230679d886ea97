package perf;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs once the first time it is notified that a draw call is going to occur for the given view.
 */
public final class PreDrawRunner implements ViewTreeObserver.OnPreDrawListener {
    @SuppressLint("ThreadPoolCreation")
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AtomicReference<View> viewRef;
    public final Runnable first;
    public final Runnable second;

    public PreDrawRunner(View view, Runnable first, Runnable second) {
        this.viewRef = new AtomicReference<>(view);
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean onPreDraw() {
        // Atomic remove and set to null the view from |viewRef| to ensure that the view is being
        // recorded only once. This is done by allowing only one non-null viewRef to get to the end of
        // |onPreDraw()| to execute the "remove()" and post "first" and "second" method only once.
        View view = viewRef.getAndSet(null);
        if (view == null) {
            return true;
        }
        // Unregistered on the first pre-draw so later frames skip this listener entirely.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        Handler handler = this.handler;
        handler.post(first);
        // Posted at the front after first was queued, so second runs before first and before other
        // pending messages.
        handler.postAtFrontOfQueue(second);

        // Returning true lets the pending draw go ahead.
        return true;
    }
}
