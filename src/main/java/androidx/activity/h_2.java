package androidx.activity;

import com.elsaro.streaming.UI.CloudActivity;

import androidx.core.content.res.ResourcesCompat;

import com.elsaro.streaming.R;

import app.ui.OwnerHolder;
import app.ui.SessionFragment;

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

            case 7: {
                // Game details, 2 s after the game left the library (ActionCallback): the action
                // button stops turning and offers to add the game again, as CommandRunner case 4
                // does with the remove icon after an install.
                SessionFragment owner = ((OwnerHolder) target).owner;
                SessionFragment.setBackButtonAnimating(owner, false);
                owner.backButton.setBackground(ResourcesCompat.getDrawable(owner.context.getResources(), R.drawable.plus_game_anim, null));
                break;
            }
            default:
                break;
        }
    }
}
