package app.callbacks;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;

/**
 * Ends the stream on the UI thread with a finished screen: type 0 with the title, text and icon
 * given by the activity, type 1 with the no-resources texts after a gateway's resource error.
 */
public final class StreamActionTask implements Runnable {
    public final int type;
    public final Object target;
    public final String first;
    public final String second;
    public final String third;

    public StreamActionTask(int type, Object target, String first, String second, String third) {
        this.type = type;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        // Any type other than 0 takes the no-resources path, and then target must be the
        // StreamErrorHandler, not the activity.
        switch (type) {
            case 0:
                // Type 0 needs target to be the StreamActivity itself. First, second and third are
                // passed through in that order.
                StreamActivity.endStreamWithMessage((StreamActivity) target, first, second, third);
                return;
            default:
                // first, second and third are the error's key, server and session, already logged.
                StreamActivity activity = ((StreamErrorHandler) target).activity;
                StreamActivity.endStreamWithMessage(activity, activity.getString(R.string.no_resources_error),
                        activity.getString(R.string.try_later), "sad");
                return;
        }
    }
}
