/*
 * Watches the activity's decor view on every layout pass and compares the height of the visible
 * window frame with the previous pass. A drop of more than 350 px calls onKeyboardShown, and a
 * rise of more than 350 px calls onKeyboardHidden. Callers set the public listener; while it is
 * null, changes are still measured but not reported.
 */
package app.ui.components;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityDetector {
    public KeyboardListener listener;

    public interface KeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    public KeyboardVisibilityDetector(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private int previousHeight = 0;
            // Raw pixels, not dp: going from 2000 to 1600 (a drop of 400) counts as shown, but
            // going to 1700 does not.
            private int keyboardThreshold = 350;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                int newHeight = visibleFrame.height();
                // Zero means there was no earlier pass, so the first layout only records a
                // baseline.
                if (previousHeight != 0) {
                    if (previousHeight > newHeight + keyboardThreshold) {
                        decorView.getHeight();
                        if (listener != null) {
                            listener.onKeyboardShown();
                        }
                    } else if (previousHeight + keyboardThreshold < newHeight) {
                        if (listener != null) {
                            listener.onKeyboardHidden();
                        }
                    }
                }
                // Updated on every pass, so a change made in steps that are each under 350 px is
                // never reported.
                previousHeight = newHeight;
            }
        });
    }
}
