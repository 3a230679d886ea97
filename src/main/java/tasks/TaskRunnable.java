package tasks;

import android.content.Intent;

import com.elsaro.streaming.UI.StreamActivity;

import app.callbacks.CloudSessionRequest;
import app.streaming.ArgKeys;
import media.MicrophoneRecorder;

/**
 * Posted jobs that carry one value, by code: 2 start the stream of the machine the queue found
 * (the session token), 3 send one encoded microphone frame.
 */
public final class TaskRunnable implements Runnable {
    public final int code;
    public final Object target;
    public final Object value;

    public TaskRunnable(int code, Object target, Object value) {
        this.code = code;
        this.target = target;
        this.value = value;
    }

    /**
     * Same job with the arguments in a different order.
     */
    public TaskRunnable(Object target, Object value, int code) {
        this(code, target, value);
    }

    @Override
    public void run() {
        // Unknown codes do nothing.
        switch (code) {
            case 2: {
                // Code 2 needs a CloudSessionRequest target and a String token; any other type
                // throws ClassCastException when the job runs.
                CloudSessionRequest request = (CloudSessionRequest) target;
                Intent intent = new Intent(request.activity, StreamActivity.class);
                intent.putExtra(ArgKeys.streamingToken, (String) value);
                request.activity.startActivity(intent);
                return;
            }
            // Code 3 needs a MicrophoneRecorder target and the frame as a byte array.
            case 3:
                ((MicrophoneRecorder) target).sendPacket((byte[]) value);
                return;
            default:
                return;
        }
    }
}
