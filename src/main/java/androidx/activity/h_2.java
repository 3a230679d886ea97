package androidx.activity;

import com.elsaro.streaming.UI.CloudActivity;

/**
 * The app's own deferred task: the code picks what runs on the target when it is posted.
 */
public final class h_2 implements Runnable {
    public final Object target;
    public final int code;

    public h_2(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 3:
                // The cloud activity's socket dropped 2 s ago: connect again.
                CloudActivity activity = (CloudActivity) target;
                activity.pendingRunnable = null;
                activity.connectSocket();
                break;
            case 4:
                // The last-session lookup found no session (404): the game is enqueued directly.
                ((CloudActivity.CloudActivityListener) target).onSessionEnded();
                break;
            default:
                break;
        }
    }
}
