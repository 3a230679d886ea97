/*
 * Shows a stream status screen on the listener's activity, chosen by type.
 */
package app.callbacks;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;

public final class StreamModalTask implements Runnable {
    public final int type;
    public final StreamStatusListener listener;

    public StreamModalTask(StreamStatusListener listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int type = this.type;
        StreamStatusListener listener = this.listener;
        switch (type) {
            // Type 0 ends on the finished screen with the queue-fail title, the queue-found
            // message and the anxious mood.
            case 0:
                StreamActivity activity = listener.activity;
                String title = activity.getString(R.string.modal_queue_fail_title);
                String message = listener.activity.getString(R.string.modal_queue_found_mess);
                activity.showFinishedScreen(title, message, "anxious");
                return;
            // Every other type shows the unpriority status dialog with its texts, its OK and
            // cancel buttons, 20L and a final 1, the same call as CommandRunner's case 2.
            default:
                StreamActivity dialogActivity = listener.activity;
                String unpriorityTitle = dialogActivity.getString(R.string.unpriority_title);
                StreamActivity.showStreamStatusDialog(dialogActivity, 20L, unpriorityTitle, dialogActivity.getString(R.string.unpriority_desc), dialogActivity.getString(R.string.unpriority_sub), dialogActivity.getString(R.string.unpriority_btn_ok), dialogActivity.getString(R.string.unpriority_btn_cancel), 1);
                return;
        }
    }
}
