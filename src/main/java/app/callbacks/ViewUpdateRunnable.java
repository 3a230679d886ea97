/*
 * Carries a target and an int, dispatched by mode as the class comment lists, and casts the target
 * to the stream activity in both active modes.
 */
package app.callbacks;

import android.view.View;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;
import app.streaming.ArgKeys;

/**
 * Mode 0 shows save-loading progress, mode 1 shows the poor-connection icon; any other mode does
 * nothing.
 */
public final class ViewUpdateRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final int resId;

    public ViewUpdateRunnable(Object target, int resId, int mode) {
        this.mode = mode;
        this.target = target;
        this.resId = resId;
    }

    @Override
    public void run() {
        int resId = this.resId;
        switch (mode) {
            case 0:
                StreamActivity activity = (StreamActivity) target;
                // In mode 0, resId is an offset rather than a resource: progress is twice
                // ArgKeys.saveSlots plus the offset. For example, 3 slots and an offset of 2 give
                // 8.
                int size = ArgKeys.saveSlots * 2;
                int progress = size + resId;
                activity.loadingView.showProgress(R.string.loading_saves, progress);
                break;

            case 1:
                activity = (StreamActivity) target;
                activity.poorConnectionIcon.setVisibility(View.VISIBLE);
                // In mode 1, resId is a drawable resource, set after the icon is made visible.
                activity.poorConnectionIcon.setImageResource(resId);
                break;
        }
    }
}
