package app.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.elsaro.streaming.UI.CloudActivity;

import androidx.core.content.res.ResourcesCompat;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.UI.StreamActivityListener;

import app.rtp.UdpTransport;
import app.ui.OwnerHolder;
import app.ui.SessionFragment;
import state.RetryTimer;

/**
 * The app's own deferred task: the code picks what runs on the target when it is posted.
 */
public final class DeferredTask implements Runnable {
    /**
     * Its type depends on the code. A mismatched pair throws ClassCastException when the task
     * runs.
     */
    public final Object target;
    public final int code;

    public DeferredTask(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        // Case order has no effect; unknown codes do nothing.
        switch (code) {
            case 3: {
                // The cloud activity's socket dropped 2 s ago: connect again.
                CloudActivity activity = (CloudActivity) target;
                // This reconnect is no longer waiting, so the activity's slot is emptied before
                // connecting.
                activity.pendingRunnable = null;
                activity.connectSocket();
                break;
            }
            case 4:
                // The last-session lookup found no session (404): the game is enqueued directly.
                ((CloudActivity.CloudActivityListener) target).onSessionEnded();
                break;
            case 7: {
                // Game details, 2 s after the game left the library (ActionCallback): the action
                // button stops turning and offers to add the game again, as CommandRunner case 4
                // does with the remove icon after an install.
                SessionFragment owner = ((OwnerHolder) target).owner;
                SessionFragment.setActionButtonAnimating(owner, false);
                owner.actionButton.setBackground(ResourcesCompat.getDrawable(owner.context.getResources(), R.drawable.plus_game_anim, null));
                break;
            }
            case 5: {
                // The gateway says the session's time is up: the subscription offer ends it.
                StreamActivity stream = ((StreamErrorHandler) target).activity;
                StreamActivity.endStreamWithMessage(stream, stream.getString(R.string.close_game_title),
                        stream.getString(R.string.subscribe_now_to_play_without_limitations), "happy");
                break;
            }
            case 6: {
                // The finished screen's subscribe button: the plans page, and the stream screen goes.
                StreamActivity stream = ((StreamActivityListener) target).activity;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://cloud.streaming.example/profile/account/billing-plans"));
                try {
                    stream.startActivity(intent);
                } catch (Exception ignored) {
                    // No browser: the user is still taken back.
                }
                // Runs whether or not a browser opened.
                stream.finish();
                break;
            }
            case 8:
                // UDP keep-alive, so the gateway keeps sending to this port.
                try {
                    ((UdpTransport) target).sendPing();
                } catch (Exception ignored) {
                    // A lost ping is replaced by the next one.
                }
                break;
            // Posting this task delays the timer's start.
            case 9:
                ((RetryTimer) target).start();
                break;
            default:
                break;
        }
    }
}
